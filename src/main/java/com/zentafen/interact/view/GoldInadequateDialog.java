package com.zentafen.interact.view;

import com.zentafen.interact.R;
import com.zentafen.library.utils.UIHelper;

/**
 * Not enough coins to call the user: offers the coin shop.
 */
public abstract class GoldInadequateDialog extends CallAlertDialog {

    @Override
    protected String getTitle() {
        return UIHelper.getString(R.string.lab_gold_inadequate);
    }

    @Override
    protected int getButtonTextResId() {
        return R.string.lab_buy_coins;
    }

    @Override
    protected void operate() {
        UIHelper.startBuyCoinsActivity();
    }
}
