/*
 * Builds a BaseUserInfo from the query parameters of the launching intent's data. It shows that
 * user on the shared call layout without a gift button. Either button closes the screen, and the
 * answer button first starts a video call to that user through UIHelper.
 */
package com.zentafen.interact.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentafen.interact.R;
import com.zentafen.library.activity.BaseActivity;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.utils.UIHelper;

/**
 * The incoming-call screen of a push: its link working://<package>/PushCall?userId=…&nickName=…
 * &gender=…&avatar=… names the caller. Answering calls the caller back, declining closes.
 */
public class PushCallActivity extends BaseActivity {
    private BaseUserInfo caller;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_call);
        return true;
    }

    @Override
    protected void initViews() {
        Uri data = getIntent().getData();
        caller = new BaseUserInfo();
        caller.setUserId(data.getQueryParameter("userId"));
        caller.setNickName(data.getQueryParameter("nickName"));
        caller.setAvatar(data.getQueryParameter("avatar"));
        String gender = data.getQueryParameter("gender");
        // A missing gender parameter becomes 0; a present value is parsed as an integer.
        caller.setGender(gender == null ? 0 : Integer.parseInt(gender));
        ((TextView) findViewById(R.id.activity_call_name_tv)).setText(caller.getNickName());
        ((TextView) findViewById(R.id.activity_call_status_tv)).setText(R.string.lab_call_incoming);
        // No call is running yet, so there is nothing to send a gift in.
        findViewById(R.id.activity_call_gift_bt).setVisibility(View.GONE);
        // The placeholder is always the male avatar, whatever the caller's gender.
        Glide.with(this).load(caller.getAvatar()).apply(new RequestOptions().placeholder(R.drawable.svg_man_avatar_nor).circleCrop())
                .into((ImageView) findViewById(R.id.activity_call_avatar_iv));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_call_answer_bt).setOnClickListener(new ClickListener());
        findViewById(R.id.activity_call_hang_up_bt).setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        if (v.getId() == R.id.activity_call_answer_bt) {
            UIHelper.startVideoCallActivity(caller);
        }
        // Runs for both buttons, after the new call has been started when answering.
        finish();
    }
}
