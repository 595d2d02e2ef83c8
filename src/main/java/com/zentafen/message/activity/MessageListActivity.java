/*
 * Lists conversations with an ArrayAdapter whose getView inflates or reuses a row and fills it
 * through bindRow. onResume reloads the whole list from the IM client, and a tap hands the
 * conversation's type, a title and its target id to the chat opener. getPeer finds the other user
 * for both the row and the tap, filling the IM cache from the latest message when needed.
 */
package com.zentafen.message.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentafen.library.activity.BaseActivity;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.message.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * The user's conversations, newest first: the peer, the last message and the unread count; a tap
 * opens the chat.
 */
@Route(path = "/msg/MessageListActivity")
public class MessageListActivity extends BaseActivity {
    /**
     * Holds the conversations of the last successful load; it stays empty until the first one.
     */
    private ArrayAdapter<Conversation> adapter;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_list);
        return true;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.header_layout_content_tv)).setText(R.string.lab_messages);
        // The resource id is 0 because getView inflates message_list_item itself, so ArrayAdapter
        // never uses it.
        adapter = new ArrayAdapter<Conversation>(this, 0, new ArrayList<Conversation>()) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Reuses a recycled row when given one; bindRow sets the name, summary, unread
                // badge and avatar each time, so no old data shows through.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.message_list_item, parent, false);
                bindRow(row, getItem(position));
                return row;
            }
        };
        ((ListView) findViewById(R.id.activity_message_list_view)).setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        ((ListView) findViewById(R.id.activity_message_list_view)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = adapter.getItem(position);
                UserInfo peer = getPeer(conversation);
                // The title is the peer's name when known, else the raw target id, matching what
                // the row shows.
                UIHelper.startChatActivity(conversation.getConversationType(),
                        peer == null ? conversation.getTargetId() : peer.getName(), conversation.getTargetId(), new HashMap<String, String>());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a chat shows fresh last messages and unread
        // counts.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // Clear then addAll replaces the list wholesale; on error the old rows stay.
                adapter.clear();
                adapter.addAll(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                UIHelper.showToast(R.string.network_request_failed);
            }
        });
    }

    /** the peer as the IM cache or their last message names them */
    private UserInfo getPeer(Conversation conversation) {
        // The IM user cache is tried first.
        UserInfo peer = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        UserInfo sender = conversation.getLatestMessage().getUserInfo();
        // The latest message's sender is taken only when its id is the conversation's target id; a
        // sender with another id is skipped.
        if (peer == null && sender != null && conversation.getTargetId().equals(sender.getUserId())) {
            peer = sender;
            // Writing the sender into the cache lets the next lookup for this id succeed directly.
            RongIM.getInstance().refreshUserInfoCache(sender);
        }
        return peer;
    }

    private void bindRow(View row, Conversation conversation) {
        UserInfo peer = getPeer(conversation);
        ((TextView) row.findViewById(R.id.message_list_item_name_tv)).setText(peer == null ? conversation.getTargetId() : peer.getName());
        ((TextView) row.findViewById(R.id.message_list_item_content_tv)).setText(getSummary(conversation.getLatestMessage()));
        TextView unreadTv = row.findViewById(R.id.message_list_item_unread_tv);
        unreadTv.setText(String.valueOf(conversation.getUnreadMessageCount()));
        // A count of 0 hides the badge; otherwise it shows the number, e.g. 3.
        unreadTv.setVisibility(conversation.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
        Glide.with(this).load(peer == null ? null : peer.getPortraitUri())
                .apply(new RequestOptions().placeholder(R.drawable.svg_man_avatar_nor).circleCrop())
                .into((ImageView) row.findViewById(R.id.message_list_item_avatar_iv));
    }

    @SuppressWarnings("unchecked")
    private CharSequence getSummary(MessageContent content) {
        // Text messages show their own content; other types ask the IM kit's registered provider
        // for a summary, and only without one fall back to fixed strings for image, sight, voice
        // or unknown.
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageProvider(content.getClass());
        if (provider != null) {
            return provider.getContentSummary(content);
        }
        return getString(content instanceof ImageMessage ? R.string.rc_message_content_image
                : content instanceof SightMessage ? R.string.rc_message_content_sight
                : content instanceof VoiceMessage ? R.string.rc_message_content_voice : R.string.rc_message_unknown);
    }

    @Override
    protected void onDelayClick(View v) {
    }
}
