/*
 * Stand-in for the RongCloud IM kit (not served by any registry): the rows of a conversation. Each
 * row has its time (rc_time) and its content by message type: a text in rc_item_text_message
 * (android:id/text1), a registered type through its item provider, and other types as their
 * summary. The user's own messages sit on the right.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class MessageListAdapter extends BaseAdapter<UIMessage> {

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        TextView timeTv = v.findViewById(R.id.rc_time);
        timeTv.setVisibility(View.VISIBLE);
        timeTv.setText(DateFormat.format("MM-dd HH:mm", data.getSentTime()));
        FrameLayout layout = v.findViewById(R.id.rc_layout);
        boolean mine = data.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId());
        ((LinearLayout.LayoutParams) layout.getLayoutParams()).gravity = mine ? Gravity.END : Gravity.START;
        layout.removeAllViews();
        MessageContent content = data.getContent();
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageProvider(content.getClass());
        if (content instanceof TextMessage) {
            View row = LayoutInflater.from(mContext).inflate(R.layout.rc_item_text_message, layout, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(((TextMessage) content).getContent());
            layout.addView(row);
        } else if (provider != null) {
            View row = provider.newView(mContext, layout);
            provider.bindView(row, position, data);
            layout.addView(row);
        } else {
            TextView row = new TextView(mContext);
            row.setText(content instanceof ImageMessage ? R.string.rc_message_content_image
                    : content instanceof SightMessage ? R.string.rc_message_content_sight
                    : content instanceof VoiceMessage ? R.string.rc_message_content_voice : R.string.rc_message_unknown);
            layout.addView(row);
        }
    }
}
