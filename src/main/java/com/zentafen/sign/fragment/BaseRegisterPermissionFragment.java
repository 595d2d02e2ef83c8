/*
 * Asks for write-external-storage through EasyPermissions, with a rationale dialog, and hands the
 * system's answer back to EasyPermissions, which then calls onPermissionsGranted or
 * onPermissionsDenied. A grant reopens the subclass's picker through showResourceSelectDialog. A
 * denial does nothing, so the user has to tap again to be asked again.
 */
package com.zentafen.sign.fragment;

import android.Manifest;

import androidx.annotation.NonNull;

import com.zentafen.library.mvp.presenter.BasePresenter;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.sign.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * A step that picks pictures: it asks for storage, and shows the picker again once it is granted.
 */
public abstract class BaseRegisterPermissionFragment<V extends IBaseView, P extends BasePresenter<V>>
        extends BaseRegisterFragment<V, P> implements EasyPermissions.PermissionCallbacks {

    public abstract void showResourceSelectDialog();

    /**
     * requestCode is passed through unchanged, but both callbacks below ignore it, so every code
     * leads to the same picker.
     */
    protected void requestPermission(int requestCode) {
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setRationale(UIHelper.getString(R.string.lab_permission_storage, UIHelper.getString(R.string.app_name)))
                .setPositiveButtonText(R.string.lab_confirm)
                .setNegativeButtonText(R.string.lab_cancel)
                .build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding EasyPermissions never learns the result, and neither callback
        // below would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        showResourceSelectDialog();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
