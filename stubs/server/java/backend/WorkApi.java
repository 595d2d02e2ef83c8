/*
 * Stand-in for the app's backend: an anchor's work: daily tasks, earnings, settlements and the
 * broker's subordinates, and the app's newest version.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.ApiError;
import static backend.Backend.str;
import static backend.UserApi.page;
import static backend.UserApi.signedIn;

class WorkApi {

    static void register(Backend backend) {
        backend.on("/task/daily", (user, body) -> {
            JsonObject info = new JsonObject();
            info.add("onlineSeconds", signedIn(user).get("onlineSeconds"));
            info.add("taskInfo", user.get("tasks"));
            return info;
        });
        backend.on("/task/receive", (user, body) -> {
            for (JsonElement element : signedIn(user).getAsJsonArray("tasks")) {
                JsonObject task = element.getAsJsonObject();
                if (task.get("type").getAsInt() == body.get("type").getAsInt()) {
                    if (task.get("receiveState").getAsInt() != 3) {
                        throw new ApiError(4003, "This task can't be claimed now");
                    }
                    task.addProperty("receiveState", 1);
                    JsonObject personal = user.getAsJsonObject("personalInfo");
                    personal.addProperty("masonry", personal.get("masonry").getAsInt() + task.get("masonry").getAsInt());
                    return true;
                }
            }
            throw new ApiError(4004, "No such task");
        });
        backend.on("/user/statisticMasonry", (user, body) -> {
            long now = System.currentTimeMillis();
            timestamps(signedIn(user));
            int today = 0, week = 0, total = 0;
            for (JsonElement element : signedIn(user).getAsJsonArray("revenues")) {
                JsonObject revenue = element.getAsJsonObject();
                int masonry = revenue.get("masonry").getAsInt();
                long age = now - revenue.get("timestamp").getAsLong();
                if (masonry > 0) {
                    total += masonry;
                    week += age < 7 * 86400000L ? masonry : 0;
                    today += age < 86400000L ? masonry : 0;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("todayDiamonds", today);
            data.addProperty("weekDiamonds", week);
            data.addProperty("totalDiamonds", total);
            return data;
        });
        backend.on("/user/revenueStreams", (user, body) -> page(list(timestamps(signedIn(user))), body));
        backend.on("/user/settlementRecords", (user, body) -> page(list(signedIn(user).getAsJsonArray("settlements")), body));
        backend.on("/user/subordinateRecords", (user, body) -> {
            JsonArray records = new JsonArray();
            for (JsonElement element : signedIn(user).getAsJsonArray("settlements")) {
                JsonObject settlement = element.getAsJsonObject();
                if (settlement.has("subordinates") && settlement.get("id").getAsString().equals(str(body, "param"))) {
                    for (JsonElement sub : settlement.getAsJsonArray("subordinates")) {
                        JsonObject record = sub.getAsJsonObject().deepCopy();
                        record.add("anchorInfo", Backend.profile(backend.userById(str(record, "userId"))));
                        record.add("startDay", settlement.get("startDay"));
                        record.add("endDay", settlement.get("endDay"));
                        records.add(record);
                    }
                }
            }
            return records;
        });
        backend.on("/version/compare", (user, body) -> {
            JsonObject version = backend.data.getAsJsonObject("version");
            if (str(version, "versionName").compareTo(String.valueOf(str(body, "versionName"))) <= 0) {
                return null;
            }
            JsonObject info = new JsonObject();
            info.add("content", version.get("content"));
            info.addProperty("url", backend.putFile(str(version, "apkName"), new byte[]{'P', 'K', 3, 4}));
            return info;
        });
    }

    /** the user's earnings, each dated its "hoursAgo" before now */
    static JsonArray timestamps(JsonObject user) {
        JsonArray revenues = user.getAsJsonArray("revenues");
        for (JsonElement element : revenues) {
            JsonObject revenue = element.getAsJsonObject();
            if (revenue.has("hoursAgo")) {
                revenue.addProperty("timestamp", System.currentTimeMillis() - revenue.remove("hoursAgo").getAsLong() * 3600000L);
            }
        }
        return revenues;
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }
}
