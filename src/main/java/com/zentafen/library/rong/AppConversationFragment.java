/*
 * Plugs the app's own message list adapter into the chat-screen fragment and adds a way to reload
 * that screen for a new conversation.
 */
package com.zentafen.library.rong;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zentafen.library.R;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class AppConversationFragment extends ConversationFragment {

    public AppConversationFragment() {
        super();
    }

    @Override
    public void onSwitchToggleClick(View v, ViewGroup containerView) {
        super.onSwitchToggleClick(v, containerView);
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return new AppMessageListAdapter(context);
    }

    public void refreshFragment(Uri mData) {

        // getView() is null before the fragment's view exists or after it is destroyed, so
        // refreshFragment may only be called while the view is alive.
        ListView listView = super.getView().findViewById(R.id.rc_list);
        if (listView != null) {
            // Assumes the ListView wraps the adapter from onResolveAdapter in a
            // HeaderViewListAdapter; a list without that wrapper would fail the cast.
            AppMessageListAdapter wrappedAdapter = (AppMessageListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
            if (wrappedAdapter != null) {
                wrappedAdapter.onRefresh();
            }
        }

        // The old rows are cleared first, so loading the conversation for mData starts from an
        // empty list.
        super.initFragment(mData);
    }

}
