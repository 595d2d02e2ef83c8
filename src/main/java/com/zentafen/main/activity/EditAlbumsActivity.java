/*
 * Edits up to nine photos shown in a grid, keyed by cell index in imagePaths, with cell 0 saved as
 * the avatar. Picking a photo stores its local path in the cell. Saving uploads every value that
 * does not start with "http" and swaps in the returned URLs. After the last upload callback it
 * posts the avatar and the other cells in order, and a successful save posts MainTabType.Me and
 * finishes.
 */
package com.zentafen.main.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentafen.library.activity.BaseMvpActivity;
import com.zentafen.library.entity.AlbumInfo;
import com.zentafen.library.entity.MainTabType;
import com.zentafen.library.entity.Result;
import com.zentafen.library.entity.SourceType;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.OssUploadUtils;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.ResourceSelectDialog;
import com.zentafen.main.R;
import com.zentafen.main.presenter.MainPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's photos in a grid (the avatar first, from the route's "albumInfos"); a cell takes a
 * picked, cropped photo. Save uploads the new photos, then saves the album.
 */
public abstract class EditAlbumsActivity extends BaseMvpActivity<IBaseView, MainPresenter> implements IBaseView {
    /**
     * Cell index i is both the key in imagePaths and the position in the route's list; index 0 is
     * the avatar.
     */
    private static final int[] CELL_IDS = {R.id.fragment_register_albums_1_ib, R.id.fragment_register_albums_2_ib,
            R.id.fragment_register_albums_3_ib, R.id.fragment_register_albums_4_ib, R.id.fragment_register_albums_5_ib,
            R.id.fragment_register_albums_6_ib, R.id.fragment_register_albums_7_ib, R.id.fragment_register_albums_8_ib,
            R.id.fragment_register_albums_9_ib};
    /** the photos shown, by cell: a URL, or a local path not uploaded yet */
    protected SparseArray<String> imagePaths = new SparseArray<>();

    protected abstract int[] getGenderParams();

    protected abstract int placeHolderImgResId();

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_albums);
        return true;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.header_layout_content_tv)).setText(R.string.lab_edit_albums);
        ArrayList<AlbumInfo> albumInfos = getIntent().getParcelableArrayListExtra("albumInfos");
        // Takes at most nine entries; an entry with an empty URL leaves its cell without a path.
        for (int i = 0; albumInfos != null && i < albumInfos.size() && i < CELL_IDS.length; i++) {
            if (!StringUtils.isEmpty(albumInfos.get(i).getUrl())) {
                imagePaths.put(i, albumInfos.get(i).getUrl());
            }
        }
        for (int i = 0; i < CELL_IDS.length; i++) {
            showCell(i);
        }
    }

    private void showCell(int index) {
        // An empty cell has no key, so get returns null here.
        Glide.with(this).load(imagePaths.get(index)).apply(new RequestOptions().placeholder(placeHolderImgResId()).centerCrop())
                .into((ImageButton) findViewById(CELL_IDS[index]));
    }

    @Override
    protected void initListener() {
        for (int id : CELL_IDS) {
            findViewById(id).setOnClickListener(new ClickListener());
        }
        findViewById(R.id.header_layout_right_operate_view).setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        if (v.getId() == R.id.header_layout_right_operate_view) {
            uploadOssService();
            return;
        }
        // Maps the clicked id back to its cell index.
        for (int i = 0; i < CELL_IDS.length; i++) {
            if (CELL_IDS[i] == v.getId()) {
                pickPhoto(i);
            }
        }
    }

    private void pickPhoto(final int index) {
        ResourceSelectDialog dialog = new ResourceSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sourceType", SourceType.album);
        dialog.setArguments(bundle);
        dialog.setOnSelectListener(new ResourceSelectDialog.OnResourceSelectListener() {
            @Override
            public void onResourceSelect(ArrayList<Uri> list) {
                // Only the first pick is used; a null or empty path leaves the cell as it was.
                String path = list.isEmpty() ? null : Tools.getPathForUri(list.get(0));
                if (!StringUtils.isEmpty(path)) {
                    // This is a local path, so the next save uploads it.
                    imagePaths.put(index, path);
                    showCell(index);
                }
            }
        });
        getSupportFragmentManager().beginTransaction().add(dialog, "resourceSelectDialog").commitAllowingStateLoss();
    }

    /**
     * Uploads the photos picked here, then saves the album in cell order.
     */
    protected void uploadOssService() {
        // cells and paths are parallel, and an upload's callback index is a position in both. E.g.
        // {0: an http URL, 3: local, 5: local} gives cells [3, 5] and two paths.
        final List<Integer> cells = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            // Any value starting with "http", https included, counts as already uploaded.
            if (!imagePaths.valueAt(i).startsWith("http")) {
                cells.add(imagePaths.keyAt(i));
                paths.add(imagePaths.valueAt(i));
            }
        }
        if (paths.isEmpty()) {
            saveAlbums();
            return;
        }
        // An array, so the anonymous class can count in it.
        final int[] done = {0};
        new OssUploadUtils() {
            @Override
            public void uploadCallback(final String netWorkUrl, final int index) {
                // Each result is applied on the UI thread, so the map and the count change one at
                // a time.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed upload drops the cell, so its local path is never sent to the
                        // server.
                        if (StringUtils.isEmpty(netWorkUrl)) {
                            imagePaths.remove(cells.get(index));
                        } else {
                            imagePaths.put(cells.get(index), netWorkUrl);
                        }
                        // Saves after the last callback, whether each upload succeeded or not;
                        // with two uploads where cell 5 fails, cell 5 is dropped and the count
                        // still reaches 2.
                        if (++done[0] == cells.size()) {
                            saveAlbums();
                        }
                    }
                });
            }
        }.uploadImgPath(paths);
    }

    private void saveAlbums() {
        JsonObject body = new JsonObject();
        JsonArray albumList = new JsonArray();
        // SparseArray keys come in ascending order, so the album list follows the cells and skips
        // empty ones: keys 0, 3 and 5 give the avatar plus two list entries.
        for (int i = 0; i < imagePaths.size(); i++) {
            // Without a key 0 the body has no avatar.
            if (imagePaths.keyAt(i) == 0) {
                body.addProperty("avatar", imagePaths.valueAt(i));
            } else {
                albumList.add(imagePaths.valueAt(i));
            }
        }
        body.add("albumList", albumList);
        mPresenter.updateAlbums(body.toString());
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {
        if (result.isSuccess() && result.getCode() == 200) {
            UIHelper.showToast(R.string.lab_success);
            // Posts a one-element array of MainTabType.Me through the event bus before finishing.
            EventBusManager.Instance().post(new MainTabType[]{MainTabType.Me});
            finish();
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }
}
