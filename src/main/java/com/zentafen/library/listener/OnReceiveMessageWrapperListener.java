/*
 * Handles each incoming RongIM message in stages. A text message whose extra JSON has type 2 or 3
 * refreshes the user's VIP state, asks the event bus to refresh all main tabs and stops there. For
 * other messages not received offline, several things can happen. Chat messages that arrive while
 * an activity is in front go to the subclass for an in-app notice. Gift messages are played from a
 * local cache or downloaded first. Call-control messages become event bus posts or a call request
 * for the subclass. Every path returns false to the client.
 */
package com.zentafen.library.listener;

import android.app.Activity;
import android.os.AsyncTask;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.ExtraMsgInfo;
import com.zentafen.library.entity.GiftInfo;
import com.zentafen.library.entity.MainTabType;
import com.zentafen.library.event.CallGiftEvent;
import com.zentafen.library.event.CallMsgEvent;
import com.zentafen.library.event.DeclineEvent;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.manager.ForegroundActivityManager;
import com.zentafen.library.rong.CustomizeMessage;
import com.zentafen.library.rong.GeneralCallMessage;
import com.zentafen.library.utils.AsyncGiftCache;
import com.zentafen.library.utils.GiftPlayUtils;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.Random;

public abstract class OnReceiveMessageWrapperListener extends RongIMClient.OnReceiveMessageWrapperListener {
    @Override
    public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {

        // isAssignableFrom is called on the content's class, so this holds when that class is
        // TextMessage itself or a supertype of it, not for subclasses of TextMessage; every type
        // check below has the same shape.
        if (message.getContent().getClass().isAssignableFrom(TextMessage.class)) {
            TextMessage textMessage = (TextMessage) message.getContent();
            String extra = textMessage.getExtra();

            if (!StringUtils.isEmpty(extra)) {
                try {
                    Gson gson = new Gson();
                    ExtraMsgInfo extraMsgInfo = gson.fromJson(extra, ExtraMsgInfo.class);
                    // Type 2 passes false and type 3 passes true to refreshUserVipState. Both then
                    // post a one-element MainTabType array holding All and skip the rest of the
                    // handling.
                    if (extraMsgInfo != null && extraMsgInfo.getType() == 2) {
                        AppUserManager.Instance().refreshUserVipState(false);
                        MainTabType[] type = {MainTabType.All};
                        EventBusManager.Instance().post(type);
                        return false;
                    } else if (extraMsgInfo != null && extraMsgInfo.getType() == 3) {
                        AppUserManager.Instance().refreshUserVipState(true);
                        MainTabType[] type = {MainTabType.All};
                        EventBusManager.Instance().post(type);
                        return false;
                    }
                } catch (Exception e) {
                    // Extra JSON that fails to parse ends handling of this message, so no notice
                    // or other reaction follows.
                    return false;
                }
            }
        }

        //非离线状态 才做提示
        if (!offline) {
            final MessageContent messageContent = message.getContent();
            Class contentClass = messageContent.getClass();
            // Only ImageMessage, SightMessage, VoiceMessage and TextMessage content can trigger a
            // notice. It also needs the remembered activity to still exist and to have been
            // resumed without a later pause, and a message without attached user info is skipped.
            Activity activity = ForegroundActivityManager.Instance().getCurrentActivity();
            //走到这里，需要判断2件事。 是否在前台，是否为聊天消息
            if (activity != null && ForegroundActivityManager.Instance().isActive()
                    && (contentClass.isAssignableFrom(ImageMessage.class)
                    || contentClass.isAssignableFrom(SightMessage.class)
                    || contentClass.isAssignableFrom(VoiceMessage.class)
                    || contentClass.isAssignableFrom(TextMessage.class))) {
                if (messageContent.getUserInfo() != null) {
                    newMessageNotification(message, activity);
                }
            }

            // Gift and call handling below does not depend on the foreground check above, so it
            // runs even with no activity in front.
            if (contentClass.isAssignableFrom(CustomizeMessage.class)) {
                CustomizeMessage cm = (CustomizeMessage) messageContent;
                // Custom type 2 carries gift JSON. An already cached file is played at once;
                // otherwise AsyncGiftCache is started on the shared thread pool with the gift's
                // SVGA URL.
                if (cm.getCustomType() == 2) {
                    Gson gson = new Gson();
                    GiftInfo giftInfo = gson.fromJson(cm.getContent(), GiftInfo.class);
                    final File file = getGiftFile(giftInfo);
                    if (file.exists()) {
                        GiftPlayUtils.giftPlay(file, giftInfo);
                    } else {
                        new AsyncGiftCache(giftInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, giftInfo.getSvgaUrl());
                    }
                }
            } else if (contentClass.isAssignableFrom(GeneralCallMessage.class)) {
                GeneralCallMessage callMessage = (GeneralCallMessage) messageContent;
                // Command 1 passes the content JSON to callRequest, and 2 posts a DeclineEvent
                // with the content. Command 3 posts a CallMsgEvent built from the extra, the
                // content and the sender id. Command 4 posts a CallGiftEvent and then opens the
                // gift player. Other values are ignored.
                if (callMessage.getCmdType() == 1) {
                    callRequest(callMessage.getContent());
                } else if (callMessage.getCmdType() == 2) {
                    String content = callMessage.getContent();
                    EventBusManager.Instance().post(new DeclineEvent(content));
                } else if (callMessage.getCmdType() == 3) {
                    String userId = callMessage.getExtra();
                    String mobile = message.getSenderUserId();
                    String avatar = callMessage.getContent();
                    EventBusManager.Instance().post(new CallMsgEvent(userId, avatar, mobile));
                } else if (callMessage.getCmdType() == 4) {
                    String mobile = message.getSenderUserId();
                    Gson gson = new Gson();
                    GiftInfo giftInfo = gson.fromJson(callMessage.getContent(), GiftInfo.class);
                    EventBusManager.Instance().post(new CallGiftEvent(giftInfo, mobile));
                    playGiftAnimation(giftInfo);
                }
            }
        }

        return false;
    }

    /**
     * Receives the raw content string of a command-1 call message; the subclass decides how to act
     * on it.
     */
    protected abstract void callRequest(String json);

    /**
     * Opens the gift player route with the cached file's name minus its extension, e.g. "abc.svga"
     * gives svgaName "abc". When the file is not cached yet, it is downloaded first, and the route
     * opens only if the callback gets back an existing file.
     */
    private void playGiftAnimation(final GiftInfo giftInfo) {
        final File file = getGiftFile(giftInfo);
        if (file.exists()) {
            String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
            ARouter.getInstance().
                    build("/interact/GiftPlayActivity").
                    withString("svgaName", fileName).navigation();
        } else {
            AsyncGiftCache.OnGiftCacheListener listener = new AsyncGiftCache.OnGiftCacheListener() {
                @Override
                public void onPostExecute(File file) {
                    if (file == null || !file.exists()) {
                        return;
                    }
                    String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
                    ARouter.getInstance().
                            build("/interact/GiftPlayActivity").
                            withString("svgaName", fileName).navigation();
                }
            };
            new AsyncGiftCache(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, giftInfo.getSvgaUrl());
        }
    }

    /**
     * Receives the message and the foreground activity; it is reached only for online chat
     * messages that carry user info.
     */
    protected abstract void newMessageNotification(final Message message, final Activity activity);

    /**
     * Builds a random avatar resource name by gender. Gender 1 gives "circle_woman_" with a number
     * from 1 to 7, and any other value gives "circle_man_" with 1 to 8. For example, nextInt(7)
     * returning 3 gives "circle_woman_4", which Tools.getResourceMipmapIDByName turns into an id.
     */
    protected int avatarDefaultResId(int gender) {
        String avatarName = "circle_" + (gender == 1 ? "woman" : "man") + "_" + (new Random().nextInt(gender == 1 ? 7 : 8) + 1);
        return Tools.getResourceMipmapIDByName(avatarName);
    }

    /**
     * Maps a gift to a path in the "svga" folder of the app cache directory. The name is Tools.md5
     * of the SVGA URL and the suffix is the URL's text from its last dot, so a URL ending in
     * "x.svga" gives "<md5>.svga". The same URL always yields the same path, which lets the
     * existence checks act as a cache; nothing is created on disk here.
     */
    private File getGiftFile(GiftInfo giftInfo) {
        String fileName = Tools.md5(giftInfo.getSvgaUrl());
        String suffix = giftInfo.getSvgaUrl().substring(giftInfo.getSvgaUrl().lastIndexOf("."));
        String dirPath = App.mContext.getCacheDir().getAbsolutePath();
        File svgaFile = new File(dirPath + File.separator + "svga" + File.separator);
        final File file = new File(svgaFile, fileName + suffix);
        return file;
    }
}
