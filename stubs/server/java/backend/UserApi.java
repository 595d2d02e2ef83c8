/*
 * Stand-in for the app's backend: the signed-in user's own data.
 */
package backend;

import com.google.gson.JsonObject;

import static backend.Backend.ApiError;

class UserApi {

    static JsonObject signedIn(JsonObject user) {
        if (user == null) {
            throw new ApiError(401, "Please sign in again");
        }
        return user;
    }

    static void register(Backend backend) {
        backend.on("/user/basic", (user, body) -> signedIn(user).get("personalInfo"));
    }
}
