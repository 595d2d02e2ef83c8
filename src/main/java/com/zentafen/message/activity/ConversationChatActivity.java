/*
 * Shows one chat: showTarget reads targetId and title from the intent's URI and fills the header
 * and the peer's avatar, then initViews attaches the conversation fragment and reports the open
 * event. A new intent repeats showTarget and reloads the fragment with the new URI.
 */
package com.zentafen.message.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonParser;
import com.zentafen.library.activity.BaseActivity;
import com.zentafen.library.entity.PlayEventNameIndex;
import com.zentafen.library.manager.FirebaseStatisticsManager;
import com.zentafen.library.rong.AppConversationFragment;
import com.zentafen.library.utils.Tools;
import com.zentafen.message.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * The chat with one user, opened by the IM kit's conversation link
 * (rong://<package>/conversation/<type>?targetId=…&title=…); a new link shows that conversation.
 */
public abstract class ConversationChatActivity extends BaseActivity {
    private AppConversationFragment conversationFragment;
    /**
     * Set by each showTarget, so after a new intent it names the newest peer.
     */
    private String targetId;

    protected abstract int[] getGenderParams();

    /** the statistics event reported when a chat opens */
    protected abstract PlayEventNameIndex getPlayEventNameIndex();

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_conversation_chat);
        return true;
    }

    @Override
    protected void initViews() {
        showTarget(getIntent().getData());
        conversationFragment = new AppConversationFragment();
        // commitNow attaches the fragment at once rather than on a later pass, before the
        // statistics event is sent.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_conversation_chat_content_layout, conversationFragment).commitNow();
        PlayEventNameIndex event = getPlayEventNameIndex();
        Bundle bundle = new Bundle();
        // The event's index travels in the bundle under "index", with its name as the event name.
        bundle.putInt("index", event.getIndex());
        FirebaseStatisticsManager.Instance().statisticsEvent(event.getEventName(), bundle);
    }

    private void showTarget(Uri data) {
        targetId = data.getQueryParameter("targetId");
        ((TextView) findViewById(R.id.header_layout_content_tv)).setText(data.getQueryParameter("title"));
        // userInfo may be null here; the avatar load below checks for that.
        UserInfo userInfo = RongIM.getInstance().getUserInfo(targetId);
        int gender = 0;
        try {
            // A null userInfo, an extra that is not a JSON object, or one without "gender" all
            // throw a RuntimeException, which resets gender to 0.
            gender = JsonParser.parseString(userInfo.getExtra()).getAsJsonObject().get("gender").getAsInt();
        } catch (RuntimeException ignored) {
            gender = 0;
        }
        // Without user info the load gets null, and the placeholder chosen from gender and
        // getGenderParams stays.
        Glide.with(this).load(userInfo == null ? null : userInfo.getPortraitUri())
                .apply(new RequestOptions().placeholder(Tools.getUserGenderAvatarSvgCircleImg(gender, getGenderParams())).circleCrop())
                .into((ImageView) findViewById(R.id.activity_conversation_chat_avatar_iv));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the conversation now shown.
        setIntent(intent);
        showTarget(intent.getData());
        conversationFragment.refreshFragment(intent.getData());
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDelayClick(View v) {
    }
}
