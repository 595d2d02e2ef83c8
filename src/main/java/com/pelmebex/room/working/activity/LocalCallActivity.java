/*
 * Supplies this app's dialogs and dictionary parameters to the interact-module call screen. The
 * base class asks getGenderParams for dictionary types and calls the two show methods for a
 * greeting dialog or a buy-coins dialog. Both dialogs receive the inherited objUserInfo and finish
 * this activity from their operate click.
 */
package com.pelmebex.room.working.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelmebex.room.working.data.WorkDataID;
import com.pelmebex.room.working.view.GoldInadequateDialog;
import com.pelmebex.room.working.view.SayHiCommunicationDialog;
import com.zentafen.library.utils.StringUtils;

/**
 *  本地获取通话用户信息
 */
@Route(path = "/app/LocalCallActivity")
public class LocalCallActivity extends com.zentafen.interact.activity.LocalCallActivity {

    @Override
    protected int[] getGenderParams() {
        // A one-element array holding only the gender dictionary type id.
        return new int[]{
                WorkDataID.SDItemDictionaryTypeGENDER.getId()
        };
    }

    @Override
    protected void showAlertSayHiDialog(String title) {
        FragmentManager fragmentManager = super.getSupportFragmentManager();

        SayHiCommunicationDialog sayHiCommunicationDialog = new SayHiCommunicationDialog();
        Bundle bundle = new Bundle();
        // objUserInfo is inherited state passed under "userInfo". The "title" key is set only for
        // a non-empty title, so a null or empty title leaves it out.
        bundle.putParcelable("userInfo",objUserInfo);
        if (!StringUtils.isEmpty(title)){
            bundle.putString("title",title);
        }
        sayHiCommunicationDialog.setArguments(bundle);
        sayHiCommunicationDialog.setOnClickListener(new com.zentafen.interact.view.SayHiCommunicationDialog.OnClickListener() {
            @Override
            public void onOperateClick() {
                finish();
            }
        });
        // Not cancelable, so back presses and outside taps do not dismiss it.
        sayHiCommunicationDialog.setCancelable(false);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(sayHiCommunicationDialog,"sayHiCommunicationDialog");
        // commitAllowingStateLoss allows the add after onSaveInstanceState instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void showBuyCoinsDialog() {
        FragmentManager fragmentManager = super.getSupportFragmentManager();

        GoldInadequateDialog goldInadequateDialog = new GoldInadequateDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo",objUserInfo);
        goldInadequateDialog.setArguments(bundle);
        goldInadequateDialog.setOnClickListener(new com.zentafen.interact.view.GoldInadequateDialog.OnClickListener() {
            @Override
            public void onOperateClick() {
                finish();
            }
        });
        // Same setup as the greeting dialog: user info under "userInfo", no dismissal by back or
        // outside tap, and finish on the operate click.
        goldInadequateDialog.setCancelable(false);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(goldInadequateDialog,"goldInadequateDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

}
