/*
 * Shows an incoming chat message as a full-width, non-focusable banner dialog pinned to the top of
 * the window. The constructor stores the message and conversation type. onCreate sets up the
 * window, then initData fills in the sender's name, a circular avatar loaded through Glide, and a
 * short summary chosen by the message's runtime class. When sender info is present, a tap closes
 * the banner and opens that sender's chat; a vertical drag of more than 50 pixels only closes it.
 * Both show methods do nothing if the dialog is already showing or the hosting Activity is
 * finishing, and showDialogAutoDismiss also schedules a close after 3000 ms.
 */
package com.zentafen.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zentafen.library.R;
import com.zentafen.library.application.App;
import com.zentafen.library.utils.UIHelper;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;

public class NotificationDialog extends Dialog{

    /**
     * Cast to Activity in activityActiveFlag, so the context passed to the constructor must be an
     * Activity or that cast throws ClassCastException.
     */
    private Context mContext;
    private ImageView avatarIv;
    private TextView msgTv,titleTv;
    private MessageContent messageContent;
    private Conversation.ConversationType conversationType;
    /**
     * Bound to the main looper so the delayed close always runs on the UI thread, whichever thread
     * called showDialogAutoDismiss.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Y of the last ACTION_DOWN, compared with the ACTION_UP Y to tell a tap from a drag.
     */
    private float mDownY;

    /**
     * Checks the dialog and Activity state again when it fires, because in the 3 seconds the user
     * may have closed the banner or the Activity may have started finishing.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(NotificationDialog.super.isShowing()
                    && activityActiveFlag()){
                //自定window后，未加入BadTokenException
                NotificationDialog.super.dismiss();
            }
        }
    };

    /**
     * messageContent must be non-null, because initData and onTouchEvent call methods on it
     * without a check.
     */
    public NotificationDialog(@NonNull Context context, MessageContent messageContent,
                              Conversation.ConversationType conversationType) {
        super(context, R.style.dialog_notification_style);
        this.conversationType = conversationType;
        this.messageContent = messageContent;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.common_layout_notification);
        super.getWindow().setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = super.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //高度自适应
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assigning rather than OR-ing replaces every flag already on the window; not-focusable
        // keeps key focus on the Activity underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        super.getWindow().setAttributes(params);
        super.getWindow().setWindowAnimations(R.style.dialog_animation);
        // Touches outside the banner therefore never close it; only the swipe, the tap or the
        // timer do.
        super.setCanceledOnTouchOutside(false);
        initData();
    }

    private void initData(){

        msgTv = super.findViewById(R.id.common_layout_notification_msg_tv);
        titleTv = super.findViewById(R.id.common_layout_notification_title_tv);
        avatarIv = super.findViewById(R.id.common_layout_notification_avatar_iv);


        // isAssignableFrom(X.class) is true when the runtime class equals X or is a supertype of
        // X, so a subclass of ImageMessage, for example, matches none of the branches and the text
        // stays empty.
        Class messageContentType = messageContent.getClass();
        UserInfo info = messageContent.getUserInfo();

        // Without UserInfo nothing is filled in, and the layout's defaults are shown.
        if(info != null){
            titleTv.setText(info.getName());
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.svg_man_avatar_nor)
                    .transform(new CircleCrop(), new CenterCrop());
            // Loads through the application context, so the request follows the app's lifecycle
            // rather than the Activity's; CircleCrop and CenterCrop are applied in the order
            // given, and the placeholder shows until the portrait arrives.
            Glide.with(App.mContext).load(info.getPortraitUri()).apply(options).into(avatarIv);
            if (messageContentType.isAssignableFrom(ImageMessage.class)) {
                msgTv.setText(imageContentSummary((ImageMessage) messageContent));
            } else if (messageContentType.isAssignableFrom(SightMessage.class)) {
                msgTv.setText(sightContentSummary((SightMessage) messageContent));
            } else  if (messageContentType.isAssignableFrom(VoiceMessage.class)) {
                msgTv.setText(voiceContentSummary((VoiceMessage) messageContent));
            } else if (messageContentType.isAssignableFrom(TextMessage.class)) {
                msgTv.setText(textContentSummary((TextMessage) messageContent));
            }
        }
    }


    /**
     * Sight, voice and image summaries share one rule: a self-destructing message shows the burn
     * label in place of its media label.
     */
    private Spannable sightContentSummary(SightMessage sightMessage) {
        if (sightMessage.isDestruct()) {
            return new SpannableString(UIHelper.getString(R.string.rc_message_content_burn));
        }
        return new SpannableString(UIHelper.getString(R.string.rc_message_content_sight));
    }

    private Spannable voiceContentSummary(VoiceMessage voiceMessage) {
        if (voiceMessage.isDestruct()) {
            return new SpannableString(UIHelper.getString(R.string.rc_message_content_burn));
        }
        return new SpannableString(UIHelper.getString(R.string.rc_message_content_voice));
    }

    private Spannable imageContentSummary(ImageMessage imageMessage) {
        if (imageMessage.isDestruct()) {
            return new SpannableString(UIHelper.getString(R.string.rc_message_content_burn));
        }
        return new SpannableString(UIHelper.getString(R.string.rc_message_content_image));
    }
    /**
     * Returns null for a missing message or missing content, which makes setText show an empty
     * line.
     */
    private Spannable textContentSummary(TextMessage textMessage) {

        if(textMessage == null){
            return null;
        }
        if (textMessage.isDestruct()) {
            return new SpannableString(UIHelper.getString(R.string.rc_message_content_burn));
        }
        Spannable spannable;
        String inputText = textMessage.getContent();
        if (inputText != null) {
            //截取100个字符
            String sub = (inputText.length() > 100 ? inputText.substring(0, 100) : inputText);
            spannable = new SpannableString(AndroidEmoji.ensure(sub));
            return spannable;
        }
        return null;
    }

    /**
     * Example: down at y=120 and up at y=40 gives 80 > 50, so the dialog only closes; up at y=100
     * gives 20 and counts as a tap. The event always goes on to the superclass.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN){
            mDownY = event.getY();
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            float upY = event.getY();
            if(Math.abs(mDownY - upY) > 50){
                //滑动关闭
                super.dismiss();
            }else{
                //执行跳转，然后关闭当前对话框
                UserInfo info = messageContent.getUserInfo();
                if(info != null){
                    // Closes the banner before starting the chat, with an empty extras map.
                    super.dismiss();
                    HashMap<String,String> hashMap = new HashMap<>();
                    UIHelper.startChatActivity(conversationType,info.getName(),info.getUserId(),hashMap);
                }
            }

        }

        return super.onTouchEvent(event);
    }
    /**
     * False when the context is null or its Activity is finishing; both show methods and the timed
     * close use it so they never act on a dead window.
     */
    private boolean activityActiveFlag() {
        Activity activity = (Activity) mContext;
        if (activity == null
                || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    public void showDialog(){
        if(!super.isShowing() && activityActiveFlag()){
            super.show();
        }
    }

    /**
     * Each successful call posts another 3000 ms close; none is ever removed from the handler.
     */
    public void showDialogAutoDismiss(){
        if(!super.isShowing() && activityActiveFlag()){
            super.show();
            mHandler.postDelayed(runnable,3000);
        }
    }
}
