/*
 * Adapts the shared incoming-call screen by supplying this app's gender dictionary id and its own
 * two dialogs. The insufficient-coins dialog and the say-hi dialog both receive objUserInfo, the
 * caller, in their arguments. Neither dialog can be cancelled, and each closes the call screen
 * when its action button is pressed.
 */
package com.pelmebex.room.working.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelmebex.room.working.data.WorkDataID;
import com.pelmebex.room.working.view.GoldInadequateDialog;
import com.pelmebex.room.working.view.SayHiCommunicationDialog;

@Route(path = "/app/RemoteCallActivity")
public class RemoteCallActivity extends com.zentafen.interact.activity.RemoteCallActivity {

    @Override
    protected int[] getGenderParams() {
        // A single-element array holding the gender dictionary type id, the same as the
        // quick-match screen uses for avatar placeholders.
        return new int[]{WorkDataID.SDItemDictionaryTypeGENDER.getId()};
    }

    @Override
    public void showBuyCoinsDialog() {
        FragmentManager fragmentManager = super.getSupportFragmentManager();
        GoldInadequateDialog goldInadequateDialog = new GoldInadequateDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo", objUserInfo);
        goldInadequateDialog.setArguments(bundle);
        goldInadequateDialog.setOnClickListener(new com.zentafen.interact.view.GoldInadequateDialog.OnClickListener() {
            @Override
            public void onOperateClick() {
                RemoteCallActivity.this.finish();
            }
        });
        // Not cancellable, so the dialog can only be left through its action, which finishes the
        // activity.
        goldInadequateDialog.setCancelable(false);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(goldInadequateDialog, "goldInadequateDialog");
        // Added with commitAllowingStateLoss so the dialog can be shown even after the state has
        // been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void showAlertSayHiDialog(String title) {
        FragmentManager fragmentManager = super.getSupportFragmentManager();
        SayHiCommunicationDialog dialog = new SayHiCommunicationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putParcelable("userInfo", objUserInfo);
        dialog.setArguments(bundle);
        dialog.setOnClickListener(new com.zentafen.interact.view.SayHiCommunicationDialog.OnClickListener() {
            @Override
            public void onOperateClick() {
                RemoteCallActivity.this.finish();
            }
        });
        dialog.setCancelable(false);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialog, "sayHiCommunicationDialog");
        transaction.commitAllowingStateLoss();
    }
}
