/*
 * Runs after the chat kit's normal row binding and adjusts rows by message type. Text rows get a
 * translation line and, for incoming messages, a diamond-income label; both come from JSON in the
 * message's extra field, read as ExtraMsgInfo. Custom rows whose extra is "userCard" have their
 * time view hidden. onRefresh empties the adapter for AppConversationFragment.refreshFragment.
 */
package com.zentafen.library.rong;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zentafen.library.R;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.ExtraMsgInfo;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.UIHelper;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.message.TextMessage;

public class AppMessageListAdapter extends MessageListAdapter {

    public AppMessageListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        // The base binding runs first, so the changes below replace whatever it set on the same
        // views.
        super.bindView(v, position, data);

        // Rows are recycled, so any earlier translation is reset before a new one may be set.
        // Without this, a reused row would still show another message's translation.
        TranslationTextView tv = v.findViewById(android.R.id.text1);
        if (tv != null) {
            tv.resetTranslationText();
        }

        if (data != null) {
            Class<?> messageContentClass = data.getContent().getClass();
            // This branch is taken when the content's class is TextMessage or a supertype of it.
            if (messageContentClass.isAssignableFrom(TextMessage.class)) {
                /**文本消息**/
                TextView mTextMessage = v.findViewById(R.id.text_message_income);
                // The income label's icon and text are cleared on every bind for the same
                // recycling reason. They only come back if the conditions further down hold.
                mTextMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                mTextMessage.setText(null);

                TextMessage textMessage = (TextMessage) data.getContent();
                String extra = textMessage.getExtra();
                if (!StringUtils.isEmpty(extra)) {

                    try {
                        Gson gson = new Gson();
                        // If the JSON is malformed, an exception is thrown and caught below, and
                        // the row gets no translation and no income label.
                        ExtraMsgInfo info = gson.fromJson(extra, ExtraMsgInfo.class);
                        if (info != null && tv != null) {
                            String translation = info.getTranslationTxt();
                            if (!StringUtils.isEmpty(translation)) {
                                translation = translation.trim();
                            }
                            // The translation is shown only if it is non-empty after trimming and
                            // differs from the original text. For example, "hello " against the
                            // content "hello" trims to "hello", matches, and is not shown.
                            if (!StringUtils.isEmpty(translation) && !translation.equals(textMessage.getContent())) {
                                tv.setTranslationText(translation);
                            }
                        }

                        // Show the diamond income on messages received from others
                        int state = AppUserManager.Instance().getBaseUserInfo().getState();
                        String userId = AppUserManager.Instance().getBaseUserInfo().getUserId();
                        // The label appears only when the sender is not the current user, the
                        // user's state is 4 and the extra's type is 1.
                        if (!data.getMessage().getSenderUserId().equals(userId) && state == 4 && info != null && info.getType() == 1) {
                            // The value must be an integer string. "0" gives "free" with no icon,
                            // and "15" gives "+15" with the diamond icon, each in its own color. A
                            // non-numeric value throws and is logged by the catch.
                            int diamond = Integer.valueOf(info.getValue());
                            mTextMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    diamond == 0 ? 0 : R.mipmap.icon_income_diamond, 0, 0, 0);
                            mTextMessage.setTextColor(ContextCompat.getColor(App.mContext,
                                    diamond == 0 ? R.color.color23de9b : R.color.colorFF7220));
                            mTextMessage.setText(diamond == 0 ? "free" : "+" + diamond);
                        }
                    } catch (Exception ex) {
                        UIHelper.log(ex.getMessage());
                    }
                }
            } else if (messageContentClass.isAssignableFrom(CustomizeMessage.class)) {
                CustomizeMessage customizeMessage = (CustomizeMessage) data.getContent();
                // For this custom message type, the time label is hidden only when extra is
                // exactly "userCard".
                if ("userCard".equals(customizeMessage.getExtra())) {
                    v.findViewById(R.id.rc_time).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Removes every item and notifies the list, so it redraws empty until new data is loaded.
     */
    public void onRefresh() {
        super.clear();
        super.notifyDataSetChanged();
    }
}
