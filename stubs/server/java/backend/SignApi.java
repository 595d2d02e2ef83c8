/*
 * Stand-in for the app's backend: sign-in by email and password, the install account and
 * registration. A disabled account answers 5003 with its message.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Backend.ApiError;
import static backend.Backend.str;

class SignApi {

    static void register(Backend backend) {
        backend.on("/sign/login", (user, body) -> {
            String email = str(body, "email");
            for (JsonElement element : backend.users()) {
                JsonObject candidate = element.getAsJsonObject();
                if (email != null && email.equalsIgnoreCase(str(candidate, "email"))
                        && str(body, "password") != null && str(body, "password").equals(str(candidate, "password"))) {
                    return session(candidate);
                }
            }
            throw new ApiError(4001, "The email or the password is wrong");
        });
        backend.on("/sign/fastLogin", (user, body) -> {
            String installId = str(body, "installId");
            for (JsonElement element : backend.users()) {
                if (installId != null && installId.equals(str(element.getAsJsonObject(), "installId"))) {
                    return session(element.getAsJsonObject());
                }
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("gender", 2);
            JsonObject created = create(backend, profile, null);
            Backend.profile(created).addProperty("nickName", "Guest " + Backend.profile(created).get("cardId").getAsInt());
            created.addProperty("installId", installId);
            return session(created);
        });
        backend.on("/sign/register", (user, body) -> {
            String email = str(body, "email");
            for (JsonElement element : backend.users()) {
                if (email != null && email.equalsIgnoreCase(str(element.getAsJsonObject(), "email"))) {
                    throw new ApiError(4002, "This email is already registered");
                }
            }
            JsonObject profile = new JsonObject();
            for (String key : new String[]{"nickName", "gender", "birthday", "avatar", "countryName", "stateName", "cityName"}) {
                if (body.has(key)) {
                    profile.add(key, body.get(key));
                }
            }
            JsonObject created = create(backend, profile, body.get("albumList"));
            created.addProperty("email", email);
            created.addProperty("password", str(body, "password"));
            created.getAsJsonObject("personalInfo").getAsJsonObject("extraInfo").add("aboutMe", body.get("aboutMe"));
            return session(created);
        });
    }

    /** the reply of a sign-in: the session token and the profile */
    private static JsonObject session(JsonObject user) {
        if (user.has("disabled") && user.get("disabled").getAsBoolean()) {
            throw new ApiError(5003, str(user, "disabledMessage"));
        }
        JsonObject detail = new JsonObject();
        detail.add("token", user.get("token"));
        detail.add("personalInfo", user.get("personalInfo"));
        return detail;
    }

    /** a new user in review (state 2, audit flag 0) with its session and IM tokens */
    private static JsonObject create(Backend backend, JsonObject profile, JsonElement albumList) {
        int number = 1001 + backend.users().size();
        String userId = "u" + number;
        profile.addProperty("userId", userId);
        profile.addProperty("cardId", number);
        profile.addProperty("state", 2);
        profile.addProperty("auditFlag", 0);
        profile.addProperty("ryToken", "ry-" + userId);
        JsonArray albums = new JsonArray();
        if (albumList != null && albumList.isJsonArray()) {
            for (JsonElement url : albumList.getAsJsonArray()) {
                JsonObject album = new JsonObject();
                album.add("url", url);
                album.addProperty("avatarFlag", false);
                albums.add(album);
            }
        }
        JsonObject personalInfo = new JsonObject();
        personalInfo.addProperty("coins", 0);
        personalInfo.addProperty("masonry", 0);
        personalInfo.add("extraInfo", new JsonObject());
        personalInfo.add("userInfo", profile);
        JsonObject config = new JsonObject();
        config.addProperty("trialEnable", false);
        personalInfo.add("configInfo", config);
        personalInfo.add("albumInfo", albums);
        JsonObject user = new JsonObject();
        user.addProperty("token", "token-" + userId);
        user.addProperty("online", 1);
        user.add("personalInfo", personalInfo);
        backend.users().add(user);
        return user;
    }
}
