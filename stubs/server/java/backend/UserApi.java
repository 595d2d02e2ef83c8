/*
 * Stand-in for the app's backend: the signed-in user's own data, the lists of other users, a
 * user's detail, likes and the user's settings.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static backend.Backend.ApiError;
import static backend.Backend.profile;
import static backend.Backend.str;

class UserApi {

    static JsonObject signedIn(JsonObject user) {
        if (user == null) {
            throw new ApiError(401, "Please sign in again");
        }
        return user;
    }

    /** {"list":[…]}: the page the body's {"page":{"currentPage","countPage"}} asks for */
    static JsonObject page(List<? extends JsonElement> all, JsonObject body) {
        JsonObject page = body.has("page") ? body.getAsJsonObject("page") : new JsonObject();
        int size = page.has("countPage") ? page.get("countPage").getAsInt() : all.size();
        int current = page.has("currentPage") ? page.get("currentPage").getAsInt() : 1;
        JsonArray list = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** a user as the lists and the detail show them (SearchUserInfo) */
    static JsonObject searchInfo(JsonObject user, JsonObject viewer) {
        JsonObject info = new JsonObject();
        JsonObject personal = user.getAsJsonObject("personalInfo");
        info.add("masonry", personal.get("masonry"));
        info.add("onlineSeconds", user.get("onlineSeconds"));
        info.add("extraInfo", personal.get("extraInfo"));
        info.add("userInfo", personal.get("userInfo"));
        info.add("activeLocation", user.get("online"));
        JsonArray albums = new JsonArray();
        for (JsonElement album : personal.getAsJsonArray("albumInfo")) {
            if (!album.getAsJsonObject().get("url").isJsonNull()) {
                albums.add(album.getAsJsonObject().get("url"));
            }
        }
        info.add("albumList", albums);
        info.addProperty("likeFlag", viewer != null && contains(viewer.getAsJsonArray("likes"), str(profile(user), "userId")));
        return info;
    }

    static boolean contains(JsonArray array, String value) {
        return array != null && array.contains(new JsonPrimitive(value));
    }

    private static List<JsonObject> others(Backend backend, JsonObject viewer, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : backend.users()) {
            JsonObject user = element.getAsJsonObject();
            if (user != viewer && !user.has("installId") && filter.test(profile(user))) {
                list.add(searchInfo(user, viewer));
            }
        }
        return list;
    }

    static void register(Backend backend) {
        backend.on("/user/basic", (user, body) -> signedIn(user).get("personalInfo"));
        backend.on("/user/coins", (user, body) -> signedIn(user).getAsJsonObject("personalInfo").get("coins"));
        backend.on("/user/activeUsers", (user, body) -> {
            int type = body.has("type") ? body.get("type").getAsInt() : 0;
            return page(others(backend, signedIn(user), p -> p.get("state").getAsInt() != 4
                    && (type == 0 || p.get("gender").getAsInt() == type)), body);
        });
        backend.on("/user/anchors", (user, body) -> {
            JsonArray deleted = signedIn(user).getAsJsonArray("deleted");
            return page(others(backend, user, p -> {
                int state = p.get("state").getAsInt();
                return (state == 2 || state == 4 || state == 5) && !contains(deleted, str(p, "userId"));
            }), body);
        });
        backend.on("/user/detail", (user, body) -> {
            JsonObject target = backend.userById(str(body, "param"));
            if (target == null) {
                throw new ApiError(4004, "This user does not exist");
            }
            return searchInfo(target, signedIn(user));
        });
        backend.on("/user/like", (user, body) -> {
            JsonArray likes = signedIn(user).getAsJsonArray("likes");
            JsonPrimitive target = new JsonPrimitive(str(body, "userId"));
            boolean like = body.get("likeFlag").getAsBoolean();
            likes.remove(target);
            if (like) {
                likes.add(target);
            }
            return like;
        });
        backend.on("/user/collectUsers", (user, body) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : signedIn(user).getAsJsonArray("likes")) {
                JsonObject liked = backend.userById(id.getAsString());
                JsonObject info = profile(liked).deepCopy();
                info.add("activeLocation", liked.get("online"));
                list.add(info);
            }
            return page(list, body);
        });
        backend.on("/user/deleteAnchor", (user, body) -> {
            if (!signedIn(user).has("deleted")) {
                user.add("deleted", new JsonArray());
            }
            user.getAsJsonArray("deleted").add(str(body, "param"));
            return true;
        });
        backend.on("/user/updateBasic", (user, body) -> {
            JsonObject profile = profile(signedIn(user));
            for (String key : new String[]{"nickName", "birthday", "gender", "countryName", "stateName", "cityName"}) {
                if (body.has(key)) {
                    profile.add(key, body.get(key));
                }
            }
            if (body.has("aboutMe")) {
                user.getAsJsonObject("personalInfo").getAsJsonObject("extraInfo").add("aboutMe", body.get("aboutMe"));
            }
            return true;
        });
        backend.on("/user/updateAlbums", (user, body) -> {
            JsonObject personal = signedIn(user).getAsJsonObject("personalInfo");
            if (body.has("avatar")) {
                profile(user).add("avatar", body.get("avatar"));
            }
            JsonArray albums = new JsonArray();
            for (JsonElement url : body.getAsJsonArray("albumList")) {
                JsonObject album = new JsonObject();
                album.add("url", url);
                album.addProperty("avatarFlag", false);
                albums.add(album);
            }
            personal.add("albumInfo", albums);
            return true;
        });
        backend.on("/user/fcmToken", (user, body) -> {
            signedIn(user).getAsJsonObject("personalInfo").getAsJsonObject("extraInfo").add("fcmToken", body.get("fcmToken"));
            return true;
        });
        backend.on("/config/power", (user, body) -> {
            JsonObject config = signedIn(user).getAsJsonObject("personalInfo").getAsJsonObject("configInfo");
            boolean enabled = !config.get("trialEnable").getAsBoolean();
            config.addProperty("trialEnable", enabled);
            return enabled;
        });
    }
}
