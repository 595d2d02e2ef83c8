/*
 * Renders a custom chat message as a row of icon, title and description, and gives the same kinds
 * a one-line summary for the conversation list. bindView and getContentSummary both test the
 * user-card extra before the custom type, so the two agree on a message's kind. Subclasses supply
 * only the gender parameters that choose the avatar placeholder.
 */
package com.zentafen.library.rong;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zentafen.library.R;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.entity.GiftInfo;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Draws CustomizeMessage rows: a gift (custom type 2) with its picture and name, and a user card
 * (extra "userCard") with the user's avatar and name; any other type shows its content.
 */
public abstract class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {

    /**
     * Passed to Tools.getUserGenderAvatarSvgCircleImg together with the card user's gender to pick
     * the placeholder resource.
     */
    protected abstract int[] getGenderParams();

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.item_customize_message, group, false);
    }

    @Override
    public void bindView(View v, int position, CustomizeMessage content, UIMessage message) {
        ImageView iconIv = v.findViewById(R.id.item_customize_message_icon_iv);
        TextView titleTv = v.findViewById(R.id.item_customize_message_title_tv);
        TextView descTv = v.findViewById(R.id.item_customize_message_desc_tv);
        // Hidden first, so the plain branch, which never touches the icon, leaves it hidden even
        // on a view that earlier showed a gift or card.
        iconIv.setVisibility(View.GONE);
        // The card test comes first, so a message with extra userCard and custom type 2 is drawn
        // as a card, not a gift.
        if ("userCard".equals(content.getExtra())) {
            // The content itself is the card user's JSON; Gson fills only the fields it finds.
            BaseUserInfo user = new Gson().fromJson(content.getContent(), BaseUserInfo.class);
            int placeholder = Tools.getUserGenderAvatarSvgCircleImg(user.getGender(), getGenderParams());
            iconIv.setVisibility(View.VISIBLE);
            Glide.with(App.mContext).load(user.getAvatar()).apply(new RequestOptions().placeholder(placeholder).circleCrop()).into(iconIv);
            titleTv.setText(user.getNickName());
            descTv.setText(R.string.lab_user_card);
        } else if (content.getCustomType() == 2) {
            GiftInfo giftInfo = new Gson().fromJson(content.getContent(), GiftInfo.class);
            iconIv.setVisibility(View.VISIBLE);
            // Gift icons load with no placeholder or crop, unlike the card avatar.
            Glide.with(App.mContext).load(giftInfo.getIconUrl()).into(iconIv);
            titleTv.setText(giftInfo.getName());
            descTv.setText(R.string.lab_gift);
        } else {
            titleTv.setText(content.getContent());
            descTv.setText(null);
        }
    }

    @Override
    public Spannable getContentSummary(CustomizeMessage data) {
        if ("userCard".equals(data.getExtra())) {
            return new SpannableString(UIHelper.getString(R.string.lab_user_card));
        } else if (data.getCustomType() == 2) {
            return new SpannableString(UIHelper.getString(R.string.lab_gift));
        }
        // A plain message with null content summarises as an empty string.
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }
}
