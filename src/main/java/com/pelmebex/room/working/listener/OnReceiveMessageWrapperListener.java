/*
 * Handles incoming call requests and new-message alerts by overriding hooks of the library's base
 * listener. An incoming call is ignored while a call is already active. On Android 10 or later
 * with the app in the background, it reports event 21 and posts an ongoing ringing notification
 * built from the call JSON; tapping that notification opens the "/app/MainActivity" route with the
 * JSON attached. Otherwise it reports event 20 and routes straight to "/app/RemoteCallActivity". A
 * new message shows an auto-dismissing dialog on the main thread unless the current screen filters
 * it out.
 */
package com.pelmebex.room.working.listener;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.activity.ConversationChatActivity;
import com.zentafen.interact.activity.GiftPlayActivity;
import com.zentafen.interact.activity.LocalCallActivity;
import com.zentafen.interact.activity.PushCallActivity;
import com.zentafen.interact.activity.RemoteCallActivity;
import com.zentafen.interact.entity.CallStatusInfo;
import com.zentafen.interact.entity.ChannelInfo;
import com.zentafen.interact.entity.VideoCallInfo;
import com.zentafen.interact.manager.AgoraEngineManager;
import com.zentafen.interact.utils.AsyncCallReport;
import com.zentafen.library.application.App;
import com.zentafen.library.utils.NotificationUtils;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.view.NotificationDialog;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class OnReceiveMessageWrapperListener extends com.zentafen.library.listener.OnReceiveMessageWrapperListener {

    @Override
    protected void  callRequest(String dataJson){
        //通话中则不处理
        if (AgoraEngineManager.Instance().isCalling()) {
            return;
        }
        // Android 10 and later limit activity launches from the background, so in that case the
        // call is shown as a notification rather than by opening the call screen. In the
        // foreground, or on older versions, the else branch navigates directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Tools.isAppOnForeground(App.mContext)) {
            // The two paths report different event codes: 21 when the call is shown as a
            // notification and 20 when the call screen is opened directly.
            callStatusReport(dataJson,21);
            String packName = App.mContext.getPackageName();
            RemoteViews remoteView = getRemoteViews(dataJson,packName);
            PendingIntent fullScreenIntent = getIntentNotification(dataJson);
            Uri sound = Uri.parse("android.resource://" + packName + "/" + R.raw.video_call_ring);
            NotificationUtils notificationUtils = new NotificationUtils(App.mContext,"VideoCallService","VideoCallChannel",sound);
            // The notification is ongoing so it stays while the call rings, and tapping it fires
            // the PendingIntent built from the same call JSON.
            notificationUtils.setOngoing(true)
                    .setContentIntent(fullScreenIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContent(remoteView).sendNotification(10013, null, null, R.mipmap.icon_notification_small );
        }else {
            callStatusReport(dataJson,20);
            ARouter.getInstance().build("/app/RemoteCallActivity").withString("dataJson",dataJson).navigation();
        }
    }

    /**
     * Decides whether the current activity should suppress the dialog. Chat screens and all other
     * screens take separate branches, and the filter list is checked only in the non-chat branch.
     */
    @Override
    protected void newMessageNotification(Message message, Activity activity) {
        //过滤界面
        if (activity.getClass().isAssignableFrom(ConversationChatActivity.class)){
            UserInfo userInfo = message.getContent().getUserInfo();
            // A chat screen hides the dialog only when its target id equals the sender id in the
            // message's user info. A message with no user info still shows the dialog.
            if (userInfo != null && ((ConversationChatActivity)activity).getTargetId().equals(userInfo.getUserId())){
                return;
            }
        }else {
            for (Class<?> Obj : getFilterClass()) {
                // Matches the filter class itself or any subclass of it, so the call and gift
                // screens and their subtypes never get the popup.
                if (Obj.isAssignableFrom(activity.getClass())) {
                    return;
                }
            }
        }
        //显示Dialog通知弹窗
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new NotificationDialog(activity,message.getContent(),message.getConversationType()).showDialogAutoDismiss();
            }
        });
    }

    /**
     * Builds a new list on each call, holding the four call and gift screens during which message
     * popups are suppressed.
     */
    private List<Class<?>> getFilterClass(){
        List<Class<?>> classList = new ArrayList<>();
        classList.add(LocalCallActivity.class);
        classList.add(PushCallActivity.class);
        classList.add(RemoteCallActivity.class);
        classList.add(GiftPlayActivity.class);
        return classList;
    }

    /**
     * Parses the call JSON again and needs both its item and its user to be present. The
     * free-answer flag picks one of two layouts, the gender picks the superclass's default avatar,
     * and the nickname fills the text view.
     */
    private RemoteViews getRemoteViews(String dataJson,String packName) {
        VideoCallInfo videoCallInfo = new Gson().fromJson(dataJson, VideoCallInfo.class);
        int layoutId = videoCallInfo.getItem().isAnswerFreeFlag() ? R.layout.video_call_notification_free : R.layout.video_call_notification ;
        int gender = videoCallInfo.getUser().getGender();
        int avatarResId = super.avatarDefaultResId(gender);
        RemoteViews remoteView = new RemoteViews(packName,layoutId);
        remoteView.setImageViewResource(R.id.video_call_notification_avatar_iv, avatarResId);
        remoteView.setTextViewText(R.id.video_call_notification_nick_tv,videoCallInfo.getUser().getNickName());
        return remoteView;
    }

    private PendingIntent getIntentNotification(String dataJson) {
        // The route is resolved to its concrete activity class through LogisticsCenter.completion,
        // so that an explicit Intent can be wrapped in a PendingIntent instead of navigating right
        // away.
        Postcard postcard = ARouter.getInstance().build("/app/MainActivity");
        LogisticsCenter.completion(postcard);
        Class<?> destination = postcard.getDestination();
        Intent intent = new Intent(App.mContext, destination);
        intent.putExtra("notifyTime", System.currentTimeMillis());
        // NEW_TASK is needed because the intent is built on the application context rather than on
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dataJson", dataJson);
        // Request code 10012 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
        // replaces its extras, so the latest call's dataJson and notifyTime win.
        return PendingIntent.getActivity(App.mContext,10012,intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void callStatusReport(String dataJson, int event){
        VideoCallInfo videoCallInfo = new Gson().fromJson(dataJson, VideoCallInfo.class);
        ChannelInfo channelInfo = videoCallInfo.getItem();
        // The app code defaults to the one looked up for "working". It is replaced by the
        // channel's user app code only when the call JSON carries one; the null check guards the
        // unboxing.
        int  appCode = Tools.getAppCode("working");
        if (channelInfo.getUserAppCode() != null) {
            appCode = channelInfo.getUserAppCode();
        }
        CallStatusInfo statusInfo = new CallStatusInfo();
        statusInfo.setChannelId(channelInfo.getChannelId());
        statusInfo.setAppCode(appCode);
        statusInfo.setEvent(event);
        // The report is handed to AsyncCallReport, so this method returns without waiting for the
        // result.
        new AsyncCallReport().execute(statusInfo);
    }
}
