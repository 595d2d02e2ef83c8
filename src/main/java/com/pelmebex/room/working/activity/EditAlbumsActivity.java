/*
 * Adds this app's gender parameter and placeholder image to the shared album editor, and blocks
 * uploads until at least four photos are chosen.
 */
package com.pelmebex.room.working.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.data.WorkDataID;
import com.zentafen.library.utils.UIHelper;

/**
 * Edit Albums
 */
@Route(path = "/app/EditAlbumsActivity")
public class EditAlbumsActivity extends com.zentafen.main.activity.EditAlbumsActivity {
    /**
     * Upload photos service, requires at least four photos
     */
    @Override
    protected void uploadOssService() {
        // With three paths the toast is shown and the inherited upload never starts; four or more
        // go through.
        if (imagePaths.size() < 4) {
            UIHelper.showToast(R.string.please_upload_album_desc);
            return;
        }
        super.uploadOssService();
    }

    @Override
    protected int[] getGenderParams() {
        return new int[]{WorkDataID.SDItemDictionaryTypeGENDER.getId()};
    }

    /**
     * get place holder img resId
     */
    @Override
    protected int placeHolderImgResId() {
        return R.mipmap.app_default_pic;
    }
}
