/*
 * Stand-in for the IM service: a relay that keeps every message and hands a user the ones sent to
 * them. The IM client (stubs/rong) signs in with the user's IM token (ryToken).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static backend.Backend.ApiError;

class ImRelay {
    private final Backend backend;
    private final JsonArray messages = new JsonArray();

    private ImRelay(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        ImRelay relay = new ImRelay(backend);
        backend.on("/im/connect", (user, body) -> {
            JsonObject data = new JsonObject();
            data.addProperty("userId", relay.userId(body));
            data.addProperty("lastMessageId", relay.messages.size());
            return data;
        });
        backend.on("/im/send", (user, body) -> relay.send(relay.userId(body), body));
        backend.on("/im/fetch", (user, body) -> {
            String me = relay.userId(body);
            long after = body.get("after").getAsLong();
            return relay.select(m -> m.get("messageId").getAsLong() > after && me.equals(m.get("targetId").getAsString()));
        });
        backend.on("/im/history", (user, body) -> {
            String me = relay.userId(body);
            String peer = body.get("targetId").getAsString();
            return relay.select(m -> relay.between(m, me, peer));
        });
        backend.on("/im/conversations", (user, body) -> {
            String me = relay.userId(body);
            Map<String, JsonObject> latest = new LinkedHashMap<>();
            for (int i = relay.messages.size() - 1; i >= 0; i--) {
                JsonObject m = relay.messages.get(i).getAsJsonObject();
                String sender = m.get("senderUserId").getAsString();
                String target = m.get("targetId").getAsString();
                if (me.equals(sender) || me.equals(target)) {
                    latest.putIfAbsent(me.equals(sender) ? target : sender, m);
                }
            }
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            latest.values().forEach(list::add);
            data.add("messages", list);
            return data;
        });
    }

    /** the user the IM token belongs to */
    private String userId(JsonObject body) {
        String ryToken = Backend.str(body, "token");
        for (JsonElement element : backend.users()) {
            JsonObject profile = Backend.profile(element.getAsJsonObject());
            if (ryToken != null && ryToken.equals(Backend.str(profile, "ryToken"))) {
                return Backend.str(profile, "userId");
            }
        }
        throw new ApiError(401, "IM token refused");
    }

    private JsonObject send(String sender, JsonObject body) {
        JsonObject message = new JsonObject();
        message.addProperty("messageId", messages.size() + 1);
        message.addProperty("senderUserId", sender);
        message.addProperty("targetId", body.get("targetId").getAsString());
        message.addProperty("conversationType", Backend.str(body, "conversationType"));
        message.addProperty("objectName", body.get("objectName").getAsString());
        message.addProperty("content", body.get("content").getAsString());
        message.addProperty("sentTime", System.currentTimeMillis());
        messages.add(message);
        JsonObject data = new JsonObject();
        data.add("messageId", message.get("messageId"));
        data.add("sentTime", message.get("sentTime"));
        return data;
    }

    private boolean between(JsonObject m, String a, String b) {
        String sender = m.get("senderUserId").getAsString();
        String target = m.get("targetId").getAsString();
        return (a.equals(sender) && b.equals(target)) || (b.equals(sender) && a.equals(target));
    }

    private JsonObject select(java.util.function.Predicate<JsonObject> filter) {
        JsonArray list = new JsonArray();
        for (JsonElement element : messages) {
            if (filter.test(element.getAsJsonObject())) {
                list.add(element);
            }
        }
        JsonObject data = new JsonObject();
        data.add("messages", list);
        return data;
    }
}
