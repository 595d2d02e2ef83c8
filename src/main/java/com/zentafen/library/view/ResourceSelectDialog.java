/*
 * A bottom-select DialogFragment that gets one image from the camera or the gallery, optionally
 * crops it, and passes its Uri to an OnResourceSelectListener. The "sourceType" argument picks the
 * flow: addPhoto and album send the image through UCrop at 1:1, limited to 500x500; other types
 * deliver it as it is. The camera path first checks CAMERA permission; EasyPermissions callbacks
 * either start the capture, ask again, or open app settings. Every result comes back through
 * onActivityResult, keyed by request code, and the paths that finish close the dialog with state
 * loss allowed. The listener must be set before a result arrives, or the Uri is dropped.
 */
package com.zentafen.library.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.zentafen.library.R;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.SourceType;
import com.zentafen.library.listener.NoDoubleClickListener;
import com.zentafen.library.utils.SDCard;
import com.zentafen.library.utils.UIHelper;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 相册选择
 */

public class ResourceSelectDialog extends DialogFragment implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Bound in onActivityCreated and given click handlers there.
     */
    private View cancelView,emptyView,photoView,libView;
    private SourceType sourceType;
    /**
     * Target of the current camera capture, set in goToTakeAPhoto and read back when the camera
     * result arrives; it is a file Uri or a FileProvider content Uri depending on API level.
     */
    private Uri imageUri;

    /**
     * The distinct request codes let onActivityResult tell gallery, camera and settings-screen
     * returns apart.
     */
    private static final int GALLERY_REQUEST_CODE =  20010;//相册请求code
    private static final int TAKE_A_PHOTO_REQUEST_CODE =  20020;//拍照请求code
    private static final int PERMISSION_REQUEST_CAMERA_PHOTO_CODE = 20030;//拍照权限code

    /**
     * At every call site in this class the list holds exactly one Uri.
     */
    public interface OnResourceSelectListener{
        void onResourceSelect(ArrayList<Uri> list);
    }

    private OnResourceSelectListener onSelectListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the fragment builds its Dialog, for the theme to apply.
        super.setStyle(DialogFragment.STYLE_NORMAL,R.style.Dialog_Top_Bottom_Select);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Made transparent so the window background doesn't cover the layout's own shapes.
        View view = inflater.inflate(R.layout.dialog_resource_select, container, false);

        //设置窗口背景
        super.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    public void setOnSelectListener(OnResourceSelectListener listener){
        this.onSelectListener = listener;
    }


    /**
     * With no arguments sourceType stays null, so images are delivered without cropping. The
     * findViewById calls rely on onCreateView having returned the inflated layout.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = super.getArguments();
        View view = super.getView();

        if(bundle != null){
            sourceType = (SourceType) bundle.getSerializable("sourceType");
        }

        cancelView = view.findViewById(R.id.dialog_resource_select_cancel_view);
        emptyView = view.findViewById(R.id.dialog_resource_select_empty_view);
        photoView = view.findViewById(R.id.dialog_resource_select_photo_view);
        libView = view.findViewById(R.id.dialog_resource_select_lib_view);

        initListener();
    }

    private void initListener(){
        cancelView.setOnClickListener(new ClickListener());
        emptyView.setOnClickListener(new ClickListener());
        photoView.setOnClickListener(new ClickListener());
        libView.setOnClickListener(new ClickListener());
    }


    /**
     * The empty area and cancel both close the dialog; photo goes through the permission check,
     * and lib opens the gallery directly with no permission check.
     */
    public class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            if(v.getId() == R.id.dialog_resource_select_empty_view
                    || v.getId() == R.id.dialog_resource_select_cancel_view){
                //关闭
                dismissAllowingStateLoss();

            }else if(v.getId() == R.id.dialog_resource_select_photo_view){
                //拍照相关
                takePhoto();
            }else if(v.getId() == R.id.dialog_resource_select_lib_view){
                //从相册中获取
                goToGallery();
            }
        }
    }


    /**
     * Starts the capture at once if CAMERA is already granted; otherwise the request's outcome
     * comes back through onPermissionsGranted or onPermissionsDenied.
     */
    private void takePhoto(){
        String[] perms = {Manifest.permission.CAMERA};
        if (UIHelper.isHasPermission(App.mContext,perms)) {//权限通过
            goToTakeAPhoto();
        } else {
            requestPermission(PERMISSION_REQUEST_CAMERA_PHOTO_CODE,R.string.lab_permission_camera,perms);
        }
    }

    /**
     * Creates the cache subfolder if needed and a new file name for each capture. On API 24 and up
     * the file Uri is replaced by a FileProvider Uri whose authority is the package name plus
     * ".FileProvider"; this authority must match a provider in the manifest, or getUriForFile
     * throws. setFlags followed by addFlags gives read and write grants on N and up, but only the
     * write grant below N.
     */
    private void goToTakeAPhoto(){
        //调用系统相机拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File appDir = new File(SDCard.getCachePath(), "/working/img/");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File file = new File(appDir, SDCard.getImageName());

        imageUri = Uri.fromFile(file);
        //Android 7.0后，需要将Uri的scheme强制定义成content:// 用ContentProvider处理path,防止imageUri被暴露
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String authority = App.mContext.getPackageName() + ".FileProvider";
            imageUri = FileProvider.getUriForFile(App.mContext, authority, file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        // 设置系统相机拍摄照片完成后图片文件的存放地址
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        super.startActivityForResult(intent, TAKE_A_PHOTO_REQUEST_CODE);
    }

    /**
     * The picked image's Uri comes back as data.getData() under GALLERY_REQUEST_CODE.
     */
    private void goToGallery() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    /**
     * The rationale text is the msg string formatted with the app name; the dialog buttons use the
     * confirm and cancel labels.
     */
    protected void requestPermission(int code,int msg,String[] perms) {

        String appName = UIHelper.getString(R.string.app_name);
        EasyPermissions.requestPermissions(
                new PermissionRequest.Builder(this, code, perms)
                        .setRationale(UIHelper.getString(msg,appName))
                        .setPositiveButtonText(R.string.lab_confirm)
                        .setNegativeButtonText(R.string.lab_cancel)
                        .build());
    }


    /**
     * The gallery and camera branches return before dismissing when a crop starts, so the dialog
     * stays open until the UCrop result. A gallery result with a null Uri closes without
     * delivering, and a cancelled gallery or camera result matches no branch and leaves the dialog
     * open. RESULT_ERROR is matched for any request code, but only after the OK branches have been
     * tried.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            Uri originalUri = data.getData();
            if (originalUri != null) {

                if(sourceType == SourceType.addPhoto || sourceType == SourceType.album){
                    //裁剪
                    uCropImage(originalUri, 1, 1, 500, 500);
                    return;
                }else{
                    ArrayList<Uri> imageList = new ArrayList<>();
                    imageList.add(originalUri);

                    if(onSelectListener != null){
                        onSelectListener.onResourceSelect(imageList);
                    }
                }
            }
            ResourceSelectDialog.super.dismissAllowingStateLoss();
        } else if (requestCode == TAKE_A_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {//用相机返回的照片去调用剪切

            if(sourceType == SourceType.addPhoto || sourceType == SourceType.album){
                //裁剪
                uCropImage(imageUri, 1, 1, 500, 500);
                return;
            }else{
                ArrayList<Uri> imageList = new ArrayList<>();
                imageList.add(imageUri);

                if(onSelectListener != null){
                    onSelectListener.onResourceSelect(imageList);
                }
                ResourceSelectDialog.super.dismissAllowingStateLoss();
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) { //切图片返回

            ArrayList<Uri> imageList = new ArrayList<>();
            if(data != null){
                // The list always gets one element, even if getOutput returns null.
                imageList.add(UCrop.getOutput(data));
                if(onSelectListener != null){
                    onSelectListener.onResourceSelect(imageList);
                }
            }

            ResourceSelectDialog.super.dismissAllowingStateLoss();
        } else if (resultCode == UCrop.RESULT_ERROR) { //剪切图片返回错误

            Throwable cropError = UCrop.getError(data);
            UIHelper.showToast(cropError.getMessage());
            ResourceSelectDialog.super.dismissAllowingStateLoss();
        }else if (requestCode == PERMISSION_REQUEST_CAMERA_PHOTO_CODE) {

            String[] perms = {Manifest.permission.CAMERA};
            if(!UIHelper.isHasPermission(App.mContext,perms)){
                UIHelper.showToast(UIHelper.getString(R.string.lab_permission_not_title, UIHelper.getString(R.string.lab_camera)));
                ResourceSelectDialog.super.dismissAllowingStateLoss();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 裁剪图片
     * @param uri
     * @param x 宽高比x
     * @param y 宽高比y
     * @param width 最大宽度
     * @param height 最大高度
     */
    private void uCropImage(Uri uri,int x,int y,int width,int height) {

        //状态栏颜色
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(Color.BLACK);

        // Writes to a new file from getOutPutUri. Passing this fragment to start sends the crop
        // result to this onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(uri,getOutPutUri())
        // 宽高比
        .withAspectRatio(x,y)
        // 最大图片尺寸
        .withMaxResultSize(width, height)
        .withOptions(options)
        .start(App.mContext,this,UCrop.REQUEST_CROP);

    }

    /**
     * On API 30 and up the folder is under the app's pictures path, otherwise under the cache
     * path. Each call makes a new file name, and the result is always a file Uri.
     */
    private Uri getOutPutUri(){
        File out = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//android 11或以上版本
            out = new File(SDCard.getFilePath(Environment.DIRECTORY_PICTURES));
        }else {
            out = new File(SDCard.getCachePath());
        }
        out = new File(out,"/working/img/");
        if(!out.exists()){
            out.mkdirs();
        }
        return Uri.fromFile(new File(out,SDCard.getImageName()));
    }


    /**
     * Starts the capture only when CAMERA is among the granted permissions and the request came
     * from the camera path.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if(perms.contains(Manifest.permission.CAMERA)){
            if(requestCode == PERMISSION_REQUEST_CAMERA_PHOTO_CODE){
                goToTakeAPhoto();
            }
        }
    }

    /**
     * A permanent denial opens the app-settings dialog with the same request code, so the return
     * is handled by the permission branch of onActivityResult. For another request code the
     * settings text gets a null name. A denial that isn't permanent triggers the request again
     * with the same rationale.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //处理永久拒绝授权

            String name = null;
            if(requestCode == PERMISSION_REQUEST_CAMERA_PHOTO_CODE){
                name = UIHelper.getString(R.string.lab_camera);
            }
            new AppSettingsDialog.Builder(this)
                    .setRationale(UIHelper.getString(R.string.lab_permission_setting,name))
                    .setPositiveButton(R.string.lab_allow)
                    .setNegativeButton(R.string.lab_deny)
                    .setRequestCode(requestCode)
                    .build()
                    .show();

        }else{
            if(requestCode == PERMISSION_REQUEST_CAMERA_PHOTO_CODE){
                requestPermission(requestCode,R.string.lab_permission_camera,perms.toArray(new String[perms.size()]));
            }
        }
    }

    /**
     * Only logs whether CAMERA is held; the actual grant still arrives through
     * onPermissionsGranted.
     */
    @Override
    public void onRationaleAccepted(int requestCode) {
        if (requestCode == PERMISSION_REQUEST_CAMERA_PHOTO_CODE) {
            //理由已经显示在界面上，权限弹框已经显示，此时权限未获取

            String[] perms = {Manifest.permission.CAMERA};
            if(UIHelper.isHasPermission(App.mContext, perms)){
                UIHelper.log("相机权限获取成功.");
            }else{
                UIHelper.log("再次请求相机权限.");
            }
        }
    }

    /**
     * Refusing the rationale ends the camera flow: a toast, then the dialog closes.
     */
    @Override
    public void onRationaleDenied(int requestCode) {

        if (requestCode == PERMISSION_REQUEST_CAMERA_PHOTO_CODE) {
            //理由已经显示在界面上，点击拒绝，此时应提示并关闭
            UIHelper.showToast(UIHelper.getString(R.string.lab_permission_not_title, UIHelper.getString(R.string.lab_camera)));
            ResourceSelectDialog.super.dismissAllowingStateLoss();
        }
    }

    /**
     * Forwarding to EasyPermissions is what invokes onPermissionsGranted and onPermissionsDenied
     * above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
