// Stand-in for me.dm7.barcodescanner.core.BarcodeScannerView (barcodescanner core, served by no
// registry): opens the back camera, shows its preview under a ViewFinderView and passes preview
// frames to the subclass (onPreviewFrame), which decodes them.
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class BarcodeScannerView extends FrameLayout implements Camera.PreviewCallback {
    public CameraPreview mPreview;
    public View mViewFinderView;
    public Rect mFramingRectInPreview;
    private Camera camera;
    private int cameraId = -1;
    private boolean autoFocus = true;
    private float aspectTolerance = 0.1f;

    public BarcodeScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mViewFinderView = new ViewFinderView(context);
    }

    public void startCamera() {
        int backCamera = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCamera = i;
                break;
            }
        }
        startCamera(backCamera);
    }

    public void startCamera(int id) {
        stopCamera();
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) return;
        cameraId = id;
        mFramingRectInPreview = null;
        mPreview = new CameraPreview(getContext(), camera, this, autoFocus);
        addView(mPreview);
        addView(mViewFinderView);
    }

    public void stopCamera() {
        if (camera == null) return;
        mPreview.stopCameraPreview();
        camera.release();
        camera = null;
        removeAllViews();
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        if (mPreview != null) mPreview.setAutoFocus(autoFocus);
    }

    public void setSquareViewFinder(boolean square) {
        ((ViewFinderView) mViewFinderView).setSquareViewFinder(square);
    }

    /** How far the preview's aspect ratio may differ from the view's. */
    public void setAspectTolerance(float aspectTolerance) {
        this.aspectTolerance = aspectTolerance;
    }

    public float getAspectTolerance() {
        return aspectTolerance;
    }

    /** Quarter turns that bring a camera frame upright on the screen. */
    public int getRotationCount() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId < 0 ? 0 : cameraId, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        return result / 90;
    }
}
