package com.zentafen.interact.activity;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.zentafen.interact.R;
import com.zentafen.interact.entity.VideoCallInfo;
import com.zentafen.interact.manager.AgoraEngineManager;
import com.zentafen.library.entity.Result;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.utils.UIHelper;

/**
 * The incoming call of "dataJson" (a VideoCallInfo): it rings; answering joins the channel (a call
 * that isn't free needs coins), declining tells the caller (call command 2) and closes. The caller
 * calling off first brings the say-hi dialog.
 */
public abstract class RemoteCallActivity extends BaseCallActivity {
    private Ringtone ringtone;

    @Override
    protected void initViews() {
        super.initViews();
        VideoCallInfo callInfo = new Gson().fromJson(getIntent().getStringExtra("dataJson"), VideoCallInfo.class);
        objUserInfo = callInfo.getUser();
        channelInfo = callInfo.getItem();
        showUser();
        statusTv.setText(R.string.lab_call_incoming);
        ringtone = RingtoneManager.getRingtone(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video_call_ring));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    @Override
    protected void onDelayClick(View v) {
        if (v.getId() == R.id.activity_call_answer_bt) {
            answer();
        } else {
            super.onDelayClick(v);
        }
    }

    private void answer() {
        stopRing();
        if (!channelInfo.isAnswerFreeFlag() && AppUserManager.Instance().getMyCoinsMinutes().getCoins() <= 0) {
            showBuyCoinsDialog();
            return;
        }
        answerView.setVisibility(View.GONE);
        statusTv.setText(R.string.lab_call_connecting);
        // the channel info's uid is the caller's: the callee joins under one of its own
        AgoraEngineManager.Instance().joinChannel(channelInfo, 0);
    }

    /** declining before answering tells the caller */
    @Override
    protected void onHangUp() {
        if (!connected) {
            sendCommand(2, channelInfo.getChannelId());
        }
        super.onHangUp();
    }

    @Override
    protected void onDeclined() {
        stopRing();
        showAlertSayHiDialog(UIHelper.getString(R.string.lab_call_cancelled));
    }

    @Override
    protected int getTimeLimit() {
        return 0;
    }

    private void stopRing() {
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    @Override
    protected void endCall() {
        stopRing();
        super.endCall();
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {
    }
}
