/*
 * Displays a live front-camera preview inside a TextureView that subclass layouts must contain.
 * Once the texture becomes available, its size is recorded and the permissions are checked.
 * initCameraInfo then picks the first front-facing camera, sizes the texture buffer to the best
 * matching output size and opens the device. Device and session callbacks run on a dedicated
 * CameraThread handler, while releaseCamera runs on whichever thread the lifecycle calls it from.
 * onStop releases everything and onRestart opens the camera again, while a device error posts a
 * message that removes the TextureView for good.
 */
package com.pelmebex.room.working.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pelmebex.room.working.R;
import com.zentafen.library.activity.BaseCallPermissionMvpActivity;
import com.zentafen.library.application.App;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.main.presenter.MainPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the front camera preview on a TextureView
 */
public abstract class CameraPreviewActivity extends BaseCallPermissionMvpActivity<IBaseView, MainPresenter> implements TextureView.SurfaceTextureListener, IBaseView {
    /**
     * Started in initParam and stopped in onDestroy; its Looper backs mCameraHandler, so camera
     * callbacks run off the UI thread.
     */
    private HandlerThread handlerThread = new HandlerThread("CameraThread");
    private Handler mCameraHandler;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCameraCaptureSession;
    private Surface mPreviewSurface;
    /**
     * True from onStop until onRestart. A camera whose open completes in that time is closed at
     * once.
     */
    private volatile boolean isStopped;
    /**
     * Texture size captured when the surface first became available; onTextureSizeChanged and
     * initCameraInfo both read it, so it must be set before either runs.
     */
    private Size screenSize;
    private TextureView mTextureView;
    private ViewGroup parentVg;

    @Override
    protected void initViews() {
        // The parent is kept so the error handler can later detach this view from it.
        mTextureView = super.findViewById(R.id.activity_quick_match_texture_view);
        parentVg = (ViewGroup) mTextureView.getParent();
        initParam();
    }

    /**
     * request permission
     */
    @Override
    public void requestCallPermission(Object data) {
        // All three permissions must already be granted for the camera to open here; otherwise the
        // base class is asked to request them with code 10040.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean isAuthorized = UIHelper.isHasPermission(App.mContext, permissions);
        if (!isAuthorized) {
            super.requestPermission(10040);
        } else {
            initCameraInfo();
        }
    }

    private void initParam() {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        mCameraHandler = new Handler(handlerThread.getLooper());
        // The listener is registered last, so onSurfaceTextureAvailable, and with it the whole
        // open sequence, cannot start before mCameraHandler exists.
        mTextureView.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        onTextureSizeChanged(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself once the camera is
        // closed.
        releaseCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The size is recorded first because initCameraInfo, reached through the permission check,
        // reads screenSize.
        onTextureAvailable(width, height);
        requestCallPermission(null);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Closes the session before the device, then releases the preview surface, and nulls the
     * fields, so a second call from onStop or onSurfaceTextureDestroyed does nothing.
     */
    public void releaseCamera() {
        if (mCameraCaptureSession != null) {
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mPreviewSurface != null) {
            mPreviewSurface.release();
            mPreviewSurface = null;
        }
    }

    private void onTextureAvailable(int width, int height) {
        screenSize = new Size(width, height);
    }

    private void onTextureSizeChanged(int width, int height) {
        Matrix matrix = new Matrix();
        // Shifts the content back by half of the growth on each axis relative to the first size:
        // going from 1080x1920 to 1080x2000 gives a translation of (0, -40).
        matrix.setTranslate(-((width - screenSize.getWidth()) / 2F), -((height - screenSize.getHeight()) / 2F));
        mTextureView.setTransform(matrix);
    }

    private void initCameraInfo() {
        CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        // Replaced by the id of the first front-facing camera; if none is found, characteristics
        // stays null and the method returns.
        String cameraId = "0";
        String[] ids;
        try {
            ids = cameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            UIHelper.log(R.string.no_camera_found);
            return;
        }
        if (ids == null || ids.length == 0) {
            UIHelper.log(R.string.no_camera_found);
            return;
        }
        CameraCharacteristics characteristics = null;
        // Cameras whose characteristics cannot be read are skipped, and the loop stops at the
        // first front-facing lens.
        for (String id : ids) {
            UIHelper.log("设备中的摄像头id: " + id);
            CameraCharacteristics c;
            try {
                c = cameraManager.getCameraCharacteristics(id);
            } catch (CameraAccessException e) {
                continue;
            }
            int direction = c.get(CameraCharacteristics.LENS_FACING);
            if (direction == CameraCharacteristics.LENS_FACING_FRONT) {
                characteristics = c;
                cameraId = id;
                break;
            }
        }
        if (StringUtils.isEmpty(cameraId) || characteristics == null) {
            UIHelper.log(R.string.no_camera_found);
            return;
        }
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
        if (sizes == null || sizes.length == 0) {
            return;
        }
        int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // Stream sizes are in sensor orientation, so the view size is swapped when the axes
        // differ: with ROTATION_0 and a sensor at 270, a 1080x1920 view is matched as 1920x1080.
        boolean swap = exchangeWidthAndHeight(displayRotation, sensorOrientation);
        int screenWidth = swap ? screenSize.getHeight() : screenSize.getWidth();
        int screenHeight = swap ? screenSize.getWidth() : screenSize.getHeight();
        Size previewSize = getOptimalSize(new Size(screenWidth, screenHeight), Arrays.asList(sizes));

        SurfaceTexture texture = mTextureView.getSurfaceTexture();
        if (texture == null) {
            return;
        }
        // The buffer is sized before the camera opens because createCaptureSession wraps this same
        // texture in its preview Surface.
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        openCamera(cameraId, cameraManager);
    }

    /**
     * 打开相机
     */
    @SuppressLint("MissingPermission")
    private final void openCamera(String cameraId, CameraManager cameraManager) {
        try {
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice device) {
                    UIHelper.log("onOpened！");
                    // onStop may have run while the open was pending; the device is closed instead
                    // of kept, so the fields stay null.
                    if (isStopped) {
                        device.close();
                        return;
                    }
                    mCameraDevice = device;
                    // Runs on CameraThread, like every callback that is given mCameraHandler.
                    createCaptureSession(mCameraDevice);
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice device) {
                    UIHelper.log("onDisconnected！");
                    device.close();
                }

                @Override
                public void onError(@NonNull CameraDevice device, int error) {
                    UIHelper.log(UIHelper.getString(R.string.failed_to_open_camera) + ": " + error);
                    // Message 100 makes the field handler remove the TextureView; a later
                    // onRestart then skips reopening because mTextureView is null.
                    handler.sendEmptyMessage(100);
                    device.close();
                }
            }, mCameraHandler);
        } catch (CameraAccessException e) {
            UIHelper.log(R.string.failed_to_open_camera);
        }
    }

    /**
     * 创建预览的会话
     */
    private void createCaptureSession(CameraDevice device) {
        try {
            final CaptureRequest.Builder captureRequestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // Kept in mPreviewSurface so releaseCamera can release it; a new Surface is made each
            // time a session is created.
            Surface previewSurface = new Surface(mTextureView.getSurfaceTexture());
            mPreviewSurface = previewSurface;
            captureRequestBuilder.addTarget(previewSurface);
            // Auto exposure with automatic flash, plus continuous autofocus of the picture kind.
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

            List<Surface> targetList = new ArrayList<>();
            targetList.add(previewSurface);
            // The session's output list must hold every surface the request targets, here only the
            // preview surface.
            device.createCaptureSession(targetList, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    try {
                        // Stored before the repeating request starts, so releaseCamera can close
                        // the session even if the request throws.
                        mCameraCaptureSession = session;
                        // A repeating request keeps frames flowing to the preview until the
                        // session closes; no per-frame listener is passed.
                        session.setRepeatingRequest(captureRequestBuilder.build(), null, mCameraHandler);
                    } catch (CameraAccessException e) {
                        UIHelper.log("onConfigured: " + e.getMessage());
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    UIHelper.log("该会话无法按照相应的配置发起请求");
                }
            }, mCameraHandler);
        } catch (CameraAccessException e) {
            UIHelper.log("开启预览失败: " + e.getMessage());
        }
    }

    /**
     * Returns true when display and sensor differ by a quarter turn: displays at 0 or 180 swap for
     * sensors at 90 or 270, and displays at 90 or 270 swap for sensors at 0 or 180. An unknown
     * rotation is logged and yields false.
     */
    private boolean exchangeWidthAndHeight(int displayRotation, int sensorOrientation) {
        boolean exchange = false;
        switch (displayRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                if (sensorOrientation == 90 || sensorOrientation == 270) {
                    exchange = true;
                }
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                if (sensorOrientation == 0 || sensorOrientation == 180) {
                    exchange = true;
                }
                break;
            default:
                UIHelper.log("Display rotation is invalid: " + displayRotation);
        }
        UIHelper.log("屏幕方向:" + displayRotation + " -- 相机方向:" + sensorOrientation);
        return exchange;
    }

    /**
     * Get optimal preview size
     */
    private Size getOptimalSize(Size ratio, List<Size> sizes) {
        // An exact width and height match wins outright; otherwise the closest aspect ratio is
        // used, so a 1920x1080 target with no exact size takes the first size with a ratio nearest
        // 1.778, such as 1280x720.
        for (Size s : sizes) {
            if (s.getWidth() == ratio.getWidth() && s.getHeight() == ratio.getHeight()) {
                return s;
            }
        }
        return getApproachSize(sizes, ratio.getWidth() / (float) ratio.getHeight());
    }

    /**
     * Needs a non-empty list because it starts from the first entry; initCameraInfo returns early
     * on an empty size array. The strict comparison keeps the earliest size on ties.
     */
    public Size getApproachSize(List<Size> sizes, float rate) {
        Size result = sizes.get(0);
        float previousDiff = Math.abs((result.getWidth() / (float) result.getHeight()) - rate);
        for (Size size : sizes) {
            float diff = Math.abs((size.getWidth() / (float) size.getHeight()) - rate);
            if (diff < previousDiff) {
                previousDiff = diff;
                result = size;
            }
        }
        return result;
    }

    @Override
    protected void onStop() {
        // The flag is set before releasing, so an open still in flight on CameraThread closes its
        // device when it completes.
        isStopped = true;
        releaseCamera();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        isStopped = false;
        // A null view means the error handler has already removed it, so no reopen is attempted.
        if (mTextureView != null) {
            requestCallPermission(null);
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // quitSafely lets already queued camera callbacks run before the looper stops.
        handlerThread.quitSafely();
        super.onDestroy();
    }

    /**
     * Built without a Looper, so it uses the Looper of the thread that constructs the activity and
     * handles messages on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 100) {
                parentVg.removeView(mTextureView);
                mTextureView = null;
            }
            super.handleMessage(msg);
        }
    };
}
