/*
 * Stand-in for the RongCloud IM kit (not served by any registry): the kit's entry over
 * RongIMClient: setup, the user cache, the item providers and opening a conversation screen.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message types, the receive listener, connect, the current user and logout are passed on to
 * RongIMClient. Providers are kept under their ProviderTag's content class, and one without the
 * tag is dropped. Users are kept in an in-memory cache that only setCurrentUserInfo and
 * refreshUserInfoCache fill.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> PROVIDERS = new HashMap<>();
    private final Map<String, UserInfo> userCache = new ConcurrentHashMap<>();

    /** the kit needs nothing set up beyond its client */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) {
            PROVIDERS.put(tag.messageContent(), provider);
        }
    }

    public static IContainerItemProvider.MessageProvider getMessageProvider(Class<? extends MessageContent> type) {
        return PROVIDERS.get(type);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
        RongIMClient.getInstance().setCurrentUserInfo(userInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            userCache.put(userInfo.getUserId(), userInfo);
        }
    }

    /** the cached user, or null */
    public UserInfo getUserInfo(String userId) {
        return userId == null ? null : userCache.get(userId);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * Opens the conversation screen the app declares for rong://<package>/conversation/<type>.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
