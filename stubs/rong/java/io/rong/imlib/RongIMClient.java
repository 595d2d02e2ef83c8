/*
 * Stand-in for the RongCloud IM SDK (not served by any registry). It works over the IM relay of
 * stubs/server: connect with the user's IM token, send, and a background poll that rebuilds each
 * new message with its registered type's byte[] constructor and hands it to the receive listener
 * off the main thread, as the real SDK does. Unread counts are kept per conversation.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static String naviServer;
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static OnReceiveMessageListener receiveMessageListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, Integer> unreadCounts = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    private final List<OnReceiveMessageListener> innerListeners = new CopyOnWriteArrayList<>();
    private final List<UnreadCountListener> unreadCountListeners = new CopyOnWriteArrayList<>();
    private volatile String token;
    private volatile String currentUserId;
    private volatile UserInfo currentUserInfo;
    private volatile String openConversationId;
    private volatile Thread pollThread;
    private long lastMessageId;

    public enum ErrorCode {
        RC_CONN_TOKEN_INCORRECT, RC_NET_UNAVAILABLE, RC_MSG_SEND_FAIL, UNKNOWN
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class OnReceiveMessageWrapperListener implements OnReceiveMessageListener {
        @Override
        public final boolean onReceived(Message message, int left) {
            return onReceived(message, left, false, false);
        }

        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** the total of unread messages changed */
    public interface UnreadCountListener {
        void onCountChanged(int count);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Where the IM relay is (naviServer); the file server is unused here.
     */
    public static void setServerInfo(String naviServer, String fileServer) {
        RongIMClient.naviServer = naviServer;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) {
            TYPES.put(tag.value(), type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    static {
        registerMessageType(io.rong.message.TextMessage.class);
        registerMessageType(io.rong.message.ImageMessage.class);
        registerMessageType(io.rong.message.SightMessage.class);
        registerMessageType(io.rong.message.VoiceMessage.class);
    }

    /**
     * Signs in to the relay with the IM token; the callback runs on the main thread.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        INSTANCE.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = INSTANCE.post("/connect", new JSONObject().put("token", token));
                    INSTANCE.startSession(token, data.getString("userId"), data.optLong("lastMessageId"));
                    final String userId = INSTANCE.currentUserId;
                    INSTANCE.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(userId);
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, "connect failed: " + e);
                    INSTANCE.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onError(ErrorCode.RC_CONN_TOKEN_INCORRECT);
                        }
                    });
                }
            }
        });
    }

    private synchronized void startSession(String token, String userId, long lastMessageId) {
        this.token = token;
        this.currentUserId = userId;
        this.lastMessageId = lastMessageId;
        if (pollThread == null) {
            pollThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }, "rong-poll");
            pollThread.setDaemon(true);
            pollThread.start();
        }
    }

    public synchronized void logout() {
        token = null;
        currentUserId = null;
        currentUserInfo = null;
        unreadCounts.clear();
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
        notifyUnreadCount();
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    private void poll() {
        while (!Thread.currentThread().isInterrupted() && token != null && Thread.currentThread() == pollThread) {
            try {
                JSONObject body = new JSONObject().put("token", token).put("after", lastMessageId);
                JSONArray messages = post("/fetch", body).getJSONArray("messages");
                for (int i = 0; i < messages.length() && Thread.currentThread() == pollThread; i++) {
                    Message message = toMessage(messages.getJSONObject(i));
                    lastMessageId = Math.max(lastMessageId, message.getMessageId());
                    if (message.getContent() == null) {
                        continue;
                    }
                    countUnread(message);
                    for (OnReceiveMessageListener listener : innerListeners) {
                        listener.onReceived(message, messages.length() - 1 - i);
                    }
                    if (receiveMessageListener != null) {
                        receiveMessageListener.onReceived(message, messages.length() - 1 - i);
                    }
                }
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                Log.w(TAG, "poll failed: " + e);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    private void countUnread(Message message) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        boolean counted = tag != null && (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
        if (counted && !message.getTargetId().equals(openConversationId)) {
            Integer count = unreadCounts.get(message.getTargetId());
            unreadCounts.put(message.getTargetId(), count == null ? 1 : count + 1);
            notifyUnreadCount();
        }
    }

    private void notifyUnreadCount() {
        int total = getTotalUnreadCount();
        for (UnreadCountListener listener : unreadCountListeners) {
            listener.onCountChanged(total);
        }
    }

    public void addUnreadCountListener(UnreadCountListener listener) {
        unreadCountListeners.add(listener);
    }

    /** in-process receivers such as an open conversation screen */
    public void addReceiveMessageListener(OnReceiveMessageListener listener) {
        innerListeners.add(listener);
    }

    public void removeReceiveMessageListener(OnReceiveMessageListener listener) {
        innerListeners.remove(listener);
    }

    /**
     * The conversation on screen: its messages are read as they arrive, so they don't count as
     * unread. null when none is open.
     */
    public void setOpenConversation(String targetId) {
        openConversationId = targetId;
        if (targetId != null) {
            clearMessagesUnreadStatus(targetId);
        }
    }

    public int getUnreadCount(String targetId) {
        Integer count = unreadCounts.get(targetId);
        return count == null ? 0 : count;
    }

    public int getTotalUnreadCount() {
        int total = 0;
        synchronized (unreadCounts) {
            for (Integer count : unreadCounts.values()) {
                total += count;
            }
        }
        return total;
    }

    public void clearMessagesUnreadStatus(String targetId) {
        if (unreadCounts.remove(targetId) != null) {
            notifyUnreadCount();
        }
    }

    /**
     * Sends the content to the peer; the sender's info is attached when the content has none.
     */
    public void sendMessage(final Conversation.ConversationType type, final String targetId,
                            final MessageContent content, final ResultCallback<Message> callback) {
        if (content.getUserInfo() == null && currentUserInfo != null) {
            content.setUserInfo(currentUserInfo);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
                    JSONObject body = new JSONObject().put("token", token).put("targetId", targetId)
                            .put("conversationType", type.getName()).put("objectName", tag.value())
                            .put("content", new String(content.encode(), StandardCharsets.UTF_8));
                    JSONObject data = post("/send", body);
                    final Message message = new Message(data.getLong("messageId"), type, targetId, currentUserId,
                            tag.value(), content, data.getLong("sentTime"));
                    deliver(callback, message, null);
                } catch (Exception e) {
                    Log.w(TAG, "send failed: " + e);
                    deliver(callback, null, ErrorCode.RC_MSG_SEND_FAIL);
                }
            }
        });
    }

    /**
     * The messages of the conversation with that peer, oldest first.
     */
    public void getHistoryMessages(final String targetId, final ResultCallback<List<Message>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = post("/history", new JSONObject().put("token", token).put("targetId", targetId))
                            .getJSONArray("messages");
                    List<Message> messages = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        Message message = toMessage(array.getJSONObject(i));
                        if (message.getContent() != null) {
                            messages.add(message);
                        }
                    }
                    deliver(callback, messages, null);
                } catch (Exception e) {
                    deliver(callback, null, ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        });
    }

    /**
     * The user's conversations, newest first, with their unread counts.
     */
    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = post("/conversations", new JSONObject().put("token", token))
                            .getJSONArray("messages");
                    List<Conversation> conversations = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        Message latest = toMessage(array.getJSONObject(i));
                        conversations.add(new Conversation(latest.getConversationType(), latest.getTargetId(),
                                latest.getContent(), latest.getSentTime(), getUnreadCount(latest.getTargetId())));
                    }
                    deliver(callback, conversations, null);
                } catch (Exception e) {
                    deliver(callback, null, ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        });
    }

    private <T> void deliver(final ResultCallback<T> callback, final T value, final ErrorCode error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(value);
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    private Message toMessage(JSONObject json) throws JSONException {
        String objectName = json.getString("objectName");
        String sender = json.getString("senderUserId");
        String peer = sender.equals(currentUserId) ? json.getString("targetId") : sender;
        return new Message(json.getLong("messageId"), Conversation.ConversationType.setValue(json.optString("conversationType")),
                peer, sender, objectName, decode(objectName, json.getString("content")), json.getLong("sentTime"));
    }

    private MessageContent decode(String objectName, String content) {
        Class<? extends MessageContent> type = TYPES.get(objectName);
        if (type == null) {
            return null;
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(TAG, "can't decode " + objectName + ": " + e);
            return null;
        }
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(naviServer + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        JSONObject reply = new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        if (reply.getInt("code") != 200) {
            throw new IllegalStateException(reply.optString("message"));
        }
        return reply.optJSONObject("data") == null ? new JSONObject() : reply.getJSONObject("data");
    }
}
