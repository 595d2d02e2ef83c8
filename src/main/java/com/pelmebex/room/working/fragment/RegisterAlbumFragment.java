/*
 * A registration step where the user fills nine photo slots. Local paths are kept per slot button
 * id. Existing album entries from DistBasicInfo prefill the first slots, and a pick from
 * ResourceSelectDialog sets the entry for the tapped slot. At least three entries are needed to
 * pass getMessage. startNetworkCheck uploads every stored path, prefilled ones included, through
 * OssUploadUtils. Once every upload has answered, it stores the non-empty returned URLs as the
 * album list and asks the register activity to submit. Opening the picker needs write storage
 * permission, which is requested first when missing.
 */
package com.pelmebex.room.working.fragment;

import android.Manifest;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.entity.DistBasicInfo;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.BasicInfo;
import com.zentafen.library.entity.Result;
import com.zentafen.library.entity.SourceType;
import com.zentafen.library.fragment.NormalBaseFragment;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.OssUploadUtils;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.ResourceSelectDialog;
import com.zentafen.sign.fragment.BaseRegisterPermissionFragment;
import com.zentafen.sign.presenter.SignPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册相册描述页面
 */
public class RegisterAlbumFragment extends BaseRegisterPermissionFragment<IBaseView, SignPresenter> implements IBaseView {

    /**
     * The id of the last tapped slot button. setImageData uses it both to find the button and as
     * the key for the picked path.
     */
    private int selectId;
    /**
     * Slots kept in order 1 to 9. Album list index i maps to entry i, which is slot i+1.
     */
    private List<ImageButton> albumIbs = new ArrayList<>();
    /**
     * Keyed by button view id, not by slot number. Only filled slots have an entry, so size() is
     * the count of filled slots.
     */
    private SparseArray<String> imagePaths = new SparseArray<>();
    private TextView hintTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_register_album, container, false);
        return contentView;
    }

    @Override
    protected void initViews(View container) {
        super.initViews(container);
        // Cleared so a repeated initViews starts from the new view's buttons and keeps no old
        // paths.
        albumIbs.clear();
        imagePaths.clear();
        ImageButton ib9 = container.findViewById(R.id.fragment_register_albums_9_ib);
        ImageButton ib8 = container.findViewById(R.id.fragment_register_albums_8_ib);
        ImageButton ib7 = container.findViewById(R.id.fragment_register_albums_7_ib);
        ImageButton ib6 = container.findViewById(R.id.fragment_register_albums_6_ib);
        ImageButton ib5 = container.findViewById(R.id.fragment_register_albums_5_ib);
        ImageButton ib4 = container.findViewById(R.id.fragment_register_albums_4_ib);
        ImageButton ib3 = container.findViewById(R.id.fragment_register_albums_3_ib);
        ImageButton ib2 = container.findViewById(R.id.fragment_register_albums_2_ib);
        ImageButton ib1 = container.findViewById(R.id.fragment_register_albums_1_ib);
        hintTv = container.findViewById(R.id.fragment_register_hint_tv);
        // The buttons are looked up from 9 down to 1 but added from 1 up to 9. loadData relies on
        // this list order.
        albumIbs.add(ib1);
        albumIbs.add(ib2);
        albumIbs.add(ib3);
        albumIbs.add(ib4);
        albumIbs.add(ib5);
        albumIbs.add(ib6);
        albumIbs.add(ib7);
        albumIbs.add(ib8);
        albumIbs.add(ib9);
        hintTv.setText(null);
        // Placeholders go in first so that loadData then overwrites only the filled slots.
        initDefaultAlbum();
        initListener();
        loadData();
    }

    private void initDefaultAlbum() {
        for (ImageButton ib : albumIbs) {
            ib.setImageDrawable(getAddDrawable());
        }
    }

    private Drawable getAddDrawable() {
        Drawable drawableLeft = ContextCompat.getDrawable(App.mContext, R.mipmap.icon_add_stretch);
        if (drawableLeft != null) {
            // Tints the add icon with the primary colour; a missing drawable is returned as null
            // untinted.
            drawableLeft.setColorFilter(ContextCompat.getColor(App.mContext, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        }
        return drawableLeft;
    }

    @Override
    protected void loadData() {
        // For example, eleven entries fill slots 1 to 9 and stop at i == 9. ["a", "", "b"] fills
        // slots 1 and 3 and leaves slot 2 empty, since empty entries still use up their index.
        DistBasicInfo distBasicInfo = (DistBasicInfo) this.basicInfo;
        List<String> albumList = distBasicInfo.getAlbumList();
        if (albumList == null) {
            return;
        }
        for (int i = 0; i < albumList.size(); i++) {
            String path = albumList.get(i);
            if (i == albumIbs.size()) {
                break;
            }
            if (!StringUtils.isEmpty(path)) {
                ImageButton imageButton = albumIbs.get(i);
                imagePaths.put(imageButton.getId(), path);
                RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.app_default_pic).centerCrop();
                Glide.with(App.mContext).load(path).apply(requestOptions).into(imageButton);
            }
        }
    }

    @Override
    protected void initListener() {
        for (ImageButton ib : albumIbs) {
            ib.setOnClickListener(new NormalBaseFragment.ClickListener());
        }
    }

    @Override
    protected void onDelayClick(View view) {//相册选择操作处理
        // Only taps on the nine slot buttons open the picker.
        if (view.getId() == R.id.fragment_register_albums_1_ib || view.getId() == R.id.fragment_register_albums_2_ib || view.getId() == R.id.fragment_register_albums_3_ib
                || view.getId() == R.id.fragment_register_albums_4_ib || view.getId() == R.id.fragment_register_albums_5_ib || view.getId() == R.id.fragment_register_albums_6_ib
                || view.getId() == R.id.fragment_register_albums_7_ib || view.getId() == R.id.fragment_register_albums_8_ib || view.getId() == R.id.fragment_register_albums_9_ib) {
            onAddCheck(view);
        }
    }

    private void onAddCheck(View view) {
        selectId = view.getId();
        showResourceSelectDialog();
    }

    @Override
    public String getMessage() {
        String tips = null;
        // For example, two filled slots show the error, and three clear the hint and return null.
        if (imagePaths.size() < 3) {
            tips = UIHelper.getString(R.string.please_upload_album_desc);
        }
        hintTv.setText(tips);
        return tips;
    }

    @Override
    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    @Override
    public void startNetworkCheck() {
        // getMessage also shows the error, so a failed check leaves its hint visible and starts no
        // upload.
        if (!StringUtils.isEmpty(getMessage())) {//错误的情况下不让走向下一步
            return;
        }
        super.showDialog(false);
        List<String> resourcePaths = new ArrayList<>();
        SparseArray<String> imgNetWorkUrls = new SparseArray<>();
        // SparseArray iterates keys in ascending order, so paths are listed by button id, which
        // need not be slot order.
        for (int i = 0; i < imagePaths.size(); i++) {
            String imgPath = imagePaths.valueAt(i);
            resourcePaths.add(imgPath);
        }
        new OssUploadUtils() {
            @Override
            public void uploadCallback(String netWorkUrl, int index) {
                // Callbacks are synchronized on the result array. Completion is seen when it holds
                // one entry per path, so each upload index must report once with a distinct index.
                // For example, four paths finish after the fourth distinct index arrives.
                synchronized (imgNetWorkUrls) {
                    imgNetWorkUrls.put(index, netWorkUrl);
                    if (imgNetWorkUrls.size() == resourcePaths.size()) {
                        // The dialog dismiss and the submit run on the UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                List<String> imgNetWorkUrlList = new ArrayList<>();
                                // Results are read in ascending upload index. Empty URLs are
                                // dropped, so the stored album can hold fewer entries than were
                                // picked.
                                for (int i = 0; i < imgNetWorkUrls.size(); i++) {
                                    String url = imgNetWorkUrls.valueAt(i);
                                    if (!StringUtils.isEmpty(url)) {
                                        imgNetWorkUrlList.add(url);
                                    }
                                }
                                updateAlbum(imgNetWorkUrlList);
                            }
                        });
                    }
                }
            }
        }.uploadImgPath(resourcePaths);
    }

    /**
     * Replaces the whole album list, then asks the register activity to submit.
     */
    private void updateAlbum(List<String> imgNetWorkUrlList) {
        DistBasicInfo distBasicInfo = (DistBasicInfo) basicInfo;
        distBasicInfo.setAlbumList(imgNetWorkUrlList);
        super.getRegisterActivity().submitData();
    }

    @Override
    public SignPresenter createPresenter() {
        return new SignPresenter();
    }

    @Override
    public boolean isNetworkCheck() {
        return true;
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {

    }

    @Override
    public void showResourceSelectDialog() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean hasPermission = UIHelper.isHasPermission(mActivity, permissions);
        if (!hasPermission) {
            // When permission is missing, only the request is made; the picker does not open on
            // this tap.
            requestPermission(10021);
        } else {
            ResourceSelectDialog resourceSelectDialog = new ResourceSelectDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("sourceType", SourceType.addPhoto);
            resourceSelectDialog.setArguments(bundle);
            resourceSelectDialog.setOnSelectListener(new ResourceSelectDialog.OnResourceSelectListener() {
                @Override
                public void onResourceSelect(ArrayList<Uri> uris) {
                    // Only the first selected Uri is used; an empty or null selection changes
                    // nothing.
                    if (uris != null && uris.size() > 0) {
                        Uri uri = uris.get(0);
                        setImageData(uri);
                    }
                }
            });
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(resourceSelectDialog, "resourceSelectDialog");
            // commitAllowingStateLoss commits even after the activity state was saved, where
            // commit() would throw; the dialog may then not survive a restore.
            transaction.commitAllowingStateLoss();
        }
    }

    //选择图片响应回调
    private void setImageData(Uri uri) {
        // Looks up the tapped button in the current view by the stored selectId.
        ImageButton imageButton = (ImageButton) super.getView().findViewById(selectId);
        String path = Tools.getPathForUri(uri);
        if (!StringUtils.isEmpty(path)) {
            RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.app_default_pic).centerCrop();
            Glide.with(App.mContext).load(path).apply(requestOptions).into(imageButton);
            imagePaths.put(selectId, path);
        } else {
            // A Uri that yields no path removes that slot's entry, so it no longer counts toward
            // the three required.
            imagePaths.remove(selectId);
            selectId = 0;
        }
        // Any pick clears the last validation error.
        hintTv.setText(null);
    }
}
