/*
 * Stand-in for the RongCloud IM kit (not served by any registry): the conversation screen's
 * fragment. initFragment(uri) shows the history of the uri's targetId and appends what arrives for
 * it; its messages don't count as unread while it is open. The input bar sends texts.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationFragment extends Fragment {
    private ListView listView;
    private MessageListAdapter adapter;
    private EditText inputEt;
    private String targetId;
    /** the messages listed, so one that arrives while the history loads is listed once */
    private final Set<Long> shown = new HashSet<>();
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private final RongIMClient.OnReceiveMessageListener receiver = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(final Message message, int left) {
            if (message.getTargetId().equals(targetId) && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        append(message);
                    }
                });
            }
            return false;
        }
    };

    public ConversationFragment() {
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        listView = view.findViewById(R.id.rc_list);
        listView.addHeaderView(new View(inflater.getContext()));
        adapter = onResolveAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        inputEt = view.findViewById(R.id.rc_edit_text);
        view.findViewById(R.id.rc_send_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        view.findViewById(R.id.rc_switch_to_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchToggleClick(v, (ViewGroup) view.findViewById(R.id.rc_input_board));
            }
        });
        RongIMClient.getInstance().addReceiveMessageListener(receiver);
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            initFragment(uri);
        }
        return view;
    }

    /** shows or hides the input board */
    public void onSwitchToggleClick(View v, ViewGroup containerView) {
        containerView.setVisibility(containerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    protected void initFragment(Uri uri) {
        shown.clear();
        targetId = uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.setValue(uri.getLastPathSegment());
        RongIMClient.getInstance().setOpenConversation(targetId);
        final String loading = targetId;
        RongIMClient.getInstance().getHistoryMessages(targetId, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (loading.equals(targetId)) {
                    for (Message message : messages) {
                        append(message);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void sendText() {
        String text = inputEt.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        inputEt.setText(null);
        RongIMClient.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text),
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        append(message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private void append(Message message) {
        if (!shown.add(message.getMessageId())) {
            return;
        }
        adapter.add(new UIMessage(message));
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount());
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeReceiveMessageListener(receiver);
        RongIMClient.getInstance().setOpenConversation(null);
        super.onDestroyView();
    }
}
