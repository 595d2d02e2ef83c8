/*
 * Lets the user pick an avatar photo, shows it circle-cropped with a gender-based placeholder, and
 * uploads it before the registration moves on. A new pick lives only as a local path in
 * avatarPath; the step counts as filled when either that path or basicInfo's avatar is set.
 * startNetworkCheck uploads the local file through OssUploadUtils, writes the returned URL into
 * basicInfo, clears avatarPath and asks RegisterActivity to submit. When nothing new was picked,
 * it submits what basicInfo already holds.
 */
package com.zentafen.sign.fragment;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.BasicInfo;
import com.zentafen.library.entity.Result;
import com.zentafen.library.entity.SourceType;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.OssUploadUtils;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.ResourceSelectDialog;
import com.zentafen.sign.R;
import com.zentafen.sign.presenter.SignPresenter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The registration step for the avatar: a picked photo, cropped square, uploaded before moving on.
 * Its placeholder follows the gender.
 */
public abstract class RegisterAvatarFragment extends BaseRegisterPermissionFragment<IBaseView, SignPresenter> implements IBaseView {
    private ImageButton avatarIb;
    private TextView hintTv;
    /**
     * Local path of a photo that was picked but not yet uploaded. It is null or empty when nothing
     * was picked or after a successful upload, and then basicInfo's avatar URL is shown instead.
     */
    private String avatarPath;

    protected abstract int[] getGenderParams();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_avatar, container, false);
    }

    @Override
    protected void initViews(View container) {
        super.initViews(container);
        avatarIb = container.findViewById(R.id.fragment_register_avatar_ib);
        hintTv = container.findViewById(R.id.fragment_register_hint_tv);
        // A pending pick wins over the stored avatar, so if the views are rebuilt while this
        // fragment instance lives on, the new pick is still shown.
        showAvatar(StringUtils.isEmpty(avatarPath) ? basicInfo.getAvatar() : avatarPath);
    }

    private void showAvatar(String path) {
        // The placeholder is looked up on each call from basicInfo's current gender, so it follows
        // a gender set in another step.
        int placeholder = Tools.getUserGenderAvatarSvgCircleImg(basicInfo.getGender(), getGenderParams());
        // Loading with the application context ties the Glide request to the application's
        // lifecycle rather than to this fragment's.
        Glide.with(App.mContext).load(path).apply(new RequestOptions().placeholder(placeholder).circleCrop()).into(avatarIb);
    }

    @Override
    protected void initListener() {
        avatarIb.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        showResourceSelectDialog();
    }

    @Override
    public void showResourceSelectDialog() {
        // Without storage permission the picker is not shown; once the permission is granted, the
        // parent's grant callback calls this method again.
        if (!UIHelper.isHasPermission(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            requestPermission(10020);
            return;
        }
        ResourceSelectDialog dialog = new ResourceSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sourceType", SourceType.addPhoto);
        dialog.setArguments(bundle);
        dialog.setOnSelectListener(new ResourceSelectDialog.OnResourceSelectListener() {
            @Override
            public void onResourceSelect(ArrayList<Uri> list) {
                // Only the first picked URI is used. An empty list, or a URI with no file path,
                // leaves avatarPath and the shown avatar as they were.
                String path = list.isEmpty() ? null : Tools.getPathForUri(list.get(0));
                if (!StringUtils.isEmpty(path)) {
                    avatarPath = path;
                    // Clears an earlier "avatar empty" hint, since the step now has a value.
                    hintTv.setText(null);
                    showAvatar(path);
                }
            }
        });
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved, for example when this runs from the permission callback.
        mActivity.getSupportFragmentManager().beginTransaction().add(dialog, "resourceSelectDialog").commitAllowingStateLoss();
    }

    @Override
    public String getMessage() {
        // Reports the step as empty only when there is neither a pending pick nor an uploaded URL.
        // For example, after an upload avatarPath is null but basicInfo holds the URL, so the step
        // still passes.
        String message = StringUtils.isEmpty(avatarPath) && StringUtils.isEmpty(basicInfo.getAvatar())
                ? UIHelper.getString(R.string.lab_register_avatar_empty) : null;
        // A null message clears the hint when the step is good.
        hintTv.setText(message);
        return message;
    }

    @Override
    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    @Override
    public boolean isNetworkCheck() {
        return true;
    }

    /**
     * Uploads the picked photo; its URL becomes the avatar and the registration moves on.
     */
    @Override
    public void startNetworkCheck() {
        // With no new photo to upload, the parent's version runs: it calls getBasicInfo, which
        // changes nothing here, and submits.
        if (StringUtils.isEmpty(avatarPath)) {
            super.startNetworkCheck();
            return;
        }
        // The progress dialog is dismissed in the upload callback on both success and failure.
        showDialog(false);
        new OssUploadUtils() {
            @Override
            public void uploadCallback(final String netWorkUrl, int index) {
                // The UI work is posted with runOnUiThread so it runs on the main thread,
                // whichever thread delivers the callback.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // An empty URL is treated as a failed upload. avatarPath is kept, so the
                        // next attempt uploads the same file again.
                        if (StringUtils.isEmpty(netWorkUrl)) {
                            UIHelper.showToast(R.string.network_request_failed);
                            return;
                        }
                        // Clearing the path before submitting makes a later startNetworkCheck skip
                        // the upload and reuse the URL now held in basicInfo.
                        avatarPath = null;
                        basicInfo.setAvatar(netWorkUrl);
                        getRegisterActivity().submitData();
                    }
                });
            }
        }.uploadImgPath(Collections.singletonList(avatarPath));
    }

    @Override
    public SignPresenter createPresenter() {
        return new SignPresenter();
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {
    }
}
