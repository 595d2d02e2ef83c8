/*
 * Stand-in for the app's backend: calls (channels, their membership, records and reports), random
 * matching, gifts and coins. A call costs 10 coins a minute; no coins at all answers 20001.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.DeflaterOutputStream;

import static backend.Backend.ApiError;
import static backend.Backend.profile;
import static backend.Backend.str;
import static backend.UserApi.page;
import static backend.UserApi.searchInfo;
import static backend.UserApi.signedIn;

class CallApi {
    static final int COINS_PER_MINUTE = 10;
    private final Map<String, Set<Integer>> channels = new HashMap<>();
    private final JsonArray reports = new JsonArray();
    private final Random random = new Random();
    private int nextChannel = 1;

    static void register(Backend backend) {
        CallApi api = new CallApi();
        backend.on("/call/rtcToken", (user, body) -> {
            int coins = coins(signedIn(user));
            if (coins <= 0) {
                throw new ApiError(20001, "Not enough coins");
            }
            JsonObject callee = backend.userById(str(body, "answerUserId"));
            JsonObject channel = new JsonObject();
            channel.addProperty("channelId", "ch-" + api.nextChannel++);
            channel.addProperty("token", "rtc-" + System.nanoTime());
            channel.addProperty("uid", 1000 + api.random.nextInt(9000));
            channel.addProperty("callerMaxSeconds", coins / COINS_PER_MINUTE * 60);
            channel.addProperty("answerFreeFlag", callee != null && profile(callee).get("state").getAsInt() == 4);
            return channel;
        });
        backend.on("/rtc/join", (user, body) -> api.members(body).add(body.get("uid").getAsInt()));
        backend.on("/rtc/leave", (user, body) -> api.members(body).remove(body.get("uid").getAsInt()));
        backend.on("/rtc/members", (user, body) -> {
            JsonObject data = new JsonObject();
            JsonArray members = new JsonArray();
            api.members(body).forEach(members::add);
            data.add("members", members);
            return data;
        });
        backend.on("/call/report", (user, body) -> {
            api.reports.add(body);
            return true;
        });
        backend.on("/call/records", (user, body) -> {
            int status = body.get("status").getAsInt();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : signedIn(user).getAsJsonArray("callRecords")) {
                JsonObject record = element.getAsJsonObject();
                if ((record.get("status").getAsInt() == 3) == (status == 3)) {
                    JsonObject peer = backend.userById(str(record, "userId"));
                    JsonObject info = profile(peer).deepCopy();
                    info.add("durationTime", record.get("durationTime"));
                    info.add("startTime", record.get("startTime"));
                    JsonObject callUser = profile(peer).deepCopy();
                    callUser.add("activeLocation", peer.get("online"));
                    info.add("userInfo", callUser);
                    list.add(info);
                }
            }
            return page(list, body);
        });
        backend.on("/match/random", (user, body) -> {
            if (coins(signedIn(user)) <= 0) {
                throw new ApiError(20001, "Not enough coins");
            }
            List<JsonObject> online = new ArrayList<>();
            for (JsonElement element : backend.users()) {
                JsonObject other = element.getAsJsonObject();
                if (other != user && other.get("online").getAsInt() == 0) {
                    online.add(other);
                }
            }
            if (online.isEmpty()) {
                throw new ApiError(4004, "Nobody is online");
            }
            return searchInfo(online.get(api.random.nextInt(online.size())), user);
        });
        backend.on("/gift/list", (user, body) -> {
            JsonArray gifts = new JsonArray();
            for (JsonElement element : backend.data.getAsJsonArray("gifts")) {
                JsonObject gift = element.getAsJsonObject().deepCopy();
                gift.addProperty("svgaUrl", backend.putFile(str(gift, "giftId") + ".svga",
                        svga(gift.get("fps").getAsInt(), gift.get("frames").getAsInt())));
                gifts.add(gift);
            }
            JsonObject data = new JsonObject();
            data.add("list", gifts);
            return data;
        });
        backend.on("/gift/send", (user, body) -> {
            for (JsonElement element : backend.data.getAsJsonArray("gifts")) {
                JsonObject gift = element.getAsJsonObject();
                if (gift.get("giftId").getAsString().equals(str(body, "giftId"))) {
                    int cost = gift.get("price").getAsInt() * body.get("count").getAsInt();
                    JsonObject personal = signedIn(user).getAsJsonObject("personalInfo");
                    if (coins(user) < cost) {
                        throw new ApiError(20001, "Not enough coins");
                    }
                    personal.addProperty("coins", coins(user) - cost);
                    return personal.get("coins");
                }
            }
            throw new ApiError(4004, "No such gift");
        });
    }

    private synchronized Set<Integer> members(JsonObject body) {
        return channels.computeIfAbsent(str(body, "channelId"), id -> new LinkedHashSet<>());
    }

    static int coins(JsonObject user) {
        return user.getAsJsonObject("personalInfo").get("coins").getAsInt();
    }

    /** an SVGA movie file: zlib-compressed MovieEntity whose params (field 2) hold fps (3) and frames (4) */
    static byte[] svga(int fps, int frames) {
        byte[] params = {0x18, (byte) fps, 0x20, (byte) frames};
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(buffer)) {
            out.write(new byte[]{0x12, (byte) params.length});
            out.write(params);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return buffer.toByteArray();
    }
}
