/*
 * Gives the caller and callee screens one shared call lifecycle. Subclasses fill objUserInfo and
 * channelInfo in initViews and supply the dialogs, the time limit and the decline reaction through
 * the abstract hooks. RTC and decline events arrive through the onEventMainThread handlers and are
 * ignored unless they name this call's channel; the connected flag then decides which transition
 * applies. endCall is the common teardown, used on hang-up, decline, time limit and destroy, and
 * it stops the timer before leaving the channel.
 */
package com.zentafen.interact.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentafen.interact.R;
import com.zentafen.interact.entity.ChannelInfo;
import com.zentafen.interact.event.RtcEvent;
import com.zentafen.interact.manager.AgoraEngineManager;
import com.zentafen.interact.presenter.InteractPresenter;
import com.zentafen.library.activity.BaseMvpActivity;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.event.CallGiftEvent;
import com.zentafen.library.event.DeclineEvent;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.rong.GeneralCallMessage;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * A video call with objUserInfo over channelInfo's channel: the peer joining connects the call and
 * starts the timer, which ends the call at the time limit with the coin dialog; the peer leaving
 * ends it; a decline of the channel before it connects shows the say-hi dialog. Hang-up leaves the
 * channel and closes; gifts are sent through "/app/GiftsDialog".
 */
public abstract class BaseCallActivity extends BaseMvpActivity<IBaseView, InteractPresenter> implements IBaseView {
    protected BaseUserInfo objUserInfo;
    protected ChannelInfo channelInfo;
    protected TextView statusTv;
    protected View answerView;
    /**
     * Set once, when the peer first joins, and never cleared here. Before that a decline ends the
     * call; after it, the peer leaving does.
     */
    protected boolean connected;
    /**
     * Seconds since connecting, shown by each tick as the status text.
     */
    private int seconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs once a second on the main thread and reposts itself until the limit. With a limit of
     * 60, the sixtieth run sees seconds = 60, ends the call and opens the coin dialog instead of
     * reposting. A limit of 0 or less never stops it here.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            statusTv.setText(Tools.formatDateTime(seconds));
            if (getTimeLimit() > 0 && seconds >= getTimeLimit()) {
                endCall();
                showBuyCoinsDialog();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    protected abstract int[] getGenderParams();

    protected abstract void showAlertSayHiDialog(String title);

    protected abstract void showBuyCoinsDialog();

    /** seconds this side may talk; 0 for no limit */
    protected abstract int getTimeLimit();

    /** the call was declined or called off before it connected */
    protected abstract void onDeclined();

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_call);
        return true;
    }

    @Override
    protected void initViews() {
        statusTv = findViewById(R.id.activity_call_status_tv);
        answerView = findViewById(R.id.activity_call_answer_bt);
    }

    @Override
    protected void initListener() {
        answerView.setOnClickListener(new ClickListener());
        findViewById(R.id.activity_call_hang_up_bt).setOnClickListener(new ClickListener());
        findViewById(R.id.activity_call_gift_bt).setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        // A tap on the answer button matches neither branch and is ignored here; a subclass that
        // shows that button handles it before calling this.
        if (v.getId() == R.id.activity_call_hang_up_bt) {
            onHangUp();
        } else if (v.getId() == R.id.activity_call_gift_bt) {
            // The router returns an untyped object, which is cast to a DialogFragment; the target
            // user's id goes with it as "targetId".
            DialogFragment giftsDialog = (DialogFragment) ARouter.getInstance().build("/app/GiftsDialog")
                    .withString("targetId", objUserInfo.getUserId()).navigation();
            giftsDialog.show(getSupportFragmentManager(), "giftsDialog");
        }
    }

    protected void showUser() {
        ((TextView) findViewById(R.id.activity_call_name_tv)).setText(objUserInfo.getNickName());
        // The placeholder is chosen from the user's gender and the subclass's gender parameters,
        // and shows until Glide loads the circle-cropped avatar.
        int placeholder = Tools.getUserGenderAvatarSvgCircleImg(objUserInfo.getGender(), getGenderParams());
        Glide.with(App.mContext).load(objUserInfo.getAvatar()).apply(new RequestOptions().placeholder(placeholder).circleCrop())
                .into((ImageView) findViewById(R.id.activity_call_avatar_iv));
    }

    /** sends a call command to the peer */
    protected void sendCommand(int cmdType, String content) {
        // Sends over a private Rong IM conversation addressed to the peer's user id, with no
        // result callback.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, objUserInfo.getUserId(),
                new GeneralCallMessage(cmdType, content, null), null);
    }

    protected void onHangUp() {
        endCall();
        finish();
    }

    protected void endCall() {
        handler.removeCallbacks(tick);
        // Leaves only while the engine has a channel, so a second endCall, as after hang-up and
        // then onDestroy, only clears the timer again.
        if (AgoraEngineManager.Instance().isCalling()) {
            AgoraEngineManager.Instance().leaveChannel();
        }
    }

    public void onEventMainThread(RtcEvent event) {
        // Events for another channel, or events that arrive before channelInfo is known, are
        // dropped.
        if (channelInfo == null || !channelInfo.getChannelId().equals(event.getChannelId())) {
            return;
        }
        // The connected guard keeps a second peer-joined event from starting a second timer; the
        // status shows 0 at once and the first tick comes a second later.
        if (event.getType() == RtcEvent.PEER_JOINED && !connected) {
            connected = true;
            statusTv.setText(Tools.formatDateTime(0));
            handler.postDelayed(tick, 1000);
        } else if (event.getType() == RtcEvent.PEER_LEFT && connected) {
            onHangUp();
        }
    }

    public void onEventMainThread(DeclineEvent event) {
        // A decline counts only before connecting; after that the call ends only by hang-up, by
        // the peer leaving or by the limit.
        if (channelInfo != null && channelInfo.getChannelId().equals(event.getContent()) && !connected) {
            endCall();
            onDeclined();
        }
    }

    /** the peer's gift plays by itself; the call names it */
    public void onEventMainThread(CallGiftEvent event) {
        UIHelper.showToast(UIHelper.getString(R.string.lab_gift_received, event.getGiftInfo().getName()));
    }

    @Override
    protected void onDestroy() {
        // Stops the tick from touching the views of a closed screen and leaves the channel if this
        // screen is still in it.
        endCall();
        super.onDestroy();
    }

    @Override
    public InteractPresenter createPresenter() {
        return new InteractPresenter();
    }
}
