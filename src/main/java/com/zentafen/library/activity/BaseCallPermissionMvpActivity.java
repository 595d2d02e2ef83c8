/*
 * Wraps EasyPermissions. requestPermission shows the system request with a rationale, and the
 * results are forwarded to EasyPermissions. A full grant re-enters requestCallPermission with
 * callTag, so the call the user wanted goes ahead. Subclasses override requestCallPermission, call
 * super to store the tag, then check the permissions and call requestPermission when they are
 * missing.
 */
package com.zentafen.library.activity;

import android.Manifest;

import androidx.annotation.NonNull;

import com.zentafen.library.R;
import com.zentafen.library.mvp.presenter.BasePresenter;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.UIHelper;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * A screen that starts video calls: it asks for the camera, microphone and storage, and once they
 * are granted runs requestCallPermission again with the tag it was last given.
 */
public abstract class BaseCallPermissionMvpActivity<V extends IBaseView, P extends BasePresenter<V>>
        extends BaseMvpActivity<V, P> implements EasyPermissions.PermissionCallbacks {
    public static final String[] CALL_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Tag of the last call request; null until requestCallPermission first runs.
     */
    private Object callTag;

    /**
     * Remembers the call's tag; subclasses call this first, then check and start the call.
     */
    public void requestCallPermission(Object tag) {
        this.callTag = tag;
    }

    protected void requestPermission(int requestCode) {
        String appName = UIHelper.getString(R.string.app_name);
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode, CALL_PERMISSIONS)
                .setRationale(UIHelper.getString(R.string.lab_permission_camera, appName))
                .setPositiveButtonText(R.string.lab_confirm)
                .setNegativeButtonText(R.string.lab_cancel)
                .build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions only calls onPermissionsGranted or onPermissionsDenied on this screen
        // when the results are forwarded to it here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A grant may cover only some of the three permissions, so all of them are checked again.
        // Only when all three are held is the stored call request retried.
        if (UIHelper.isHasPermission(this, CALL_PERMISSIONS)) {
            requestCallPermission(callTag);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Every denial shows the same toast naming the camera, even when the microphone or storage
        // was the one refused.
        UIHelper.showToast(UIHelper.getString(R.string.lab_permission_not_title, UIHelper.getString(R.string.lab_camera)));
    }
}
