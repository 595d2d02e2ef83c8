/*
 * Routes /app/GoldInadequateDialog to the library dialog, with this app's GENDER dictionary id as
 * its only gender parameter.
 */
package com.pelmebex.room.working.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelmebex.room.working.data.WorkDataID;

/**
 * 金币不足对话框
 */
@Route(path = "/app/GoldInadequateDialog")
public class GoldInadequateDialog extends com.zentafen.interact.view.GoldInadequateDialog {
    @Override
    protected int[] getGenderParams() {
        return new int[]{WorkDataID.SDItemDictionaryTypeGENDER.getId()};
    }
}
