package com.zentafen.interact.view;

import com.zentafen.interact.R;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;

/**
 * The call didn't happen: offers to chat with the user instead; the title comes from argument
 * "title", with a default.
 */
public abstract class SayHiCommunicationDialog extends CallAlertDialog {

    @Override
    protected String getTitle() {
        String title = getArguments().getString("title");
        return StringUtils.isEmpty(title) ? UIHelper.getString(R.string.lab_say_hi_title) : title;
    }

    @Override
    protected int getButtonTextResId() {
        return R.string.lab_say_hi;
    }

    @Override
    protected void operate() {
        UIHelper.startChatActivity(Tools.getCacheRongUser(userInfo));
    }
}
