/*
 * Runs the caller's side. initViews hides the answer button and reads the callee and an optional
 * channel from the intent. It then either asks the presenter for a channel, whose reply arrives in
 * findDataCallBack, or starts at once. startCall sends the ring command, joins the channel under
 * the server's uid and arms a 30-second no-answer timer; endCall disarms that timer before the
 * base teardown.
 */
package com.zentafen.interact.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.zentafen.interact.R;
import com.zentafen.interact.entity.ChannelInfo;
import com.zentafen.interact.entity.VideoCallInfo;
import com.zentafen.interact.manager.AgoraEngineManager;
import com.zentafen.library.entity.Result;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.utils.UIHelper;

/**
 * The outgoing call to objUserInfo ("objUserInfo"); its channel comes as "channelInfo" or is asked
 * for. It rings the callee (call command 1) and waits in the channel; an unanswered call ends with
 * the say-hi dialog, and no time to talk brings the coin dialog.
 */
public abstract class LocalCallActivity extends BaseCallActivity {
    /**
     * How long the callee may take to answer, in milliseconds, before noAnswer runs.
     */
    public static final long RING_MILLIS = 30000;
    /**
     * A handler of its own, separate from the base class's timer handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable noAnswer = new Runnable() {
        @Override
        public void run() {
            // Checked again because a peer joining does not remove this runnable; a call that
            // connected within the 30 s is left alone.
            if (!connected) {
                // Command 2 with the channel id tells the callee that the call is off.
                sendCommand(2, channelInfo.getChannelId());
                endCall();
                showAlertSayHiDialog(UIHelper.getString(R.string.lab_call_no_answer));
            }
        }
    };

    @Override
    protected void initViews() {
        super.initViews();
        answerView.setVisibility(View.GONE);
        objUserInfo = getIntent().getParcelableExtra("objUserInfo");
        channelInfo = getIntent().getParcelableExtra("channelInfo");
        showUser();
        statusTv.setText(R.string.lab_calling);
        if (channelInfo == null) {
            mPresenter.findChannelInfo(objUserInfo.getUserId());
        } else {
            startCall();
        }
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {
        // Only success with code 200 carries a channel. Code 20001 opens the coin dialog and keeps
        // the screen open; any other result shows a toast and closes.
        if (result.isSuccess() && result.getCode() == 200) {
            channelInfo = new Gson().fromJson(result.getData(), ChannelInfo.class);
            startCall();
        } else if (result.getCode() == 20001) {
            showBuyCoinsDialog();
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
            finish();
        }
    }

    private void startCall() {
        // A channel with no talking time never rings the callee.
        if (channelInfo.getCallerMaxSeconds() <= 0) {
            showBuyCoinsDialog();
            return;
        }
        VideoCallInfo callInfo = new VideoCallInfo(channelInfo, AppUserManager.Instance().getBaseUserInfo());
        sendCommand(1, new Gson().toJson(callInfo));
        // Joins under the uid that the server put in the channel info.
        AgoraEngineManager.Instance().joinChannel(channelInfo, channelInfo.getUid());
        handler.postDelayed(noAnswer, RING_MILLIS);
    }

    @Override
    protected int getTimeLimit() {
        return channelInfo.getCallerMaxSeconds();
    }

    @Override
    protected void onDeclined() {
        showAlertSayHiDialog(UIHelper.getString(R.string.lab_call_declined));
    }

    /** before the callee answers, hanging up calls the call off */
    @Override
    protected void onHangUp() {
        // channelInfo is still null while the channel request is pending, so nothing is sent in
        // that case.
        if (!connected && channelInfo != null) {
            sendCommand(2, channelInfo.getChannelId());
        }
        super.onHangUp();
    }

    @Override
    protected void endCall() {
        // Disarms first, so a hang-up or a decline is not followed later by a no-answer message
        // and dialog.
        handler.removeCallbacks(noAnswer);
        super.endCall();
    }
}
