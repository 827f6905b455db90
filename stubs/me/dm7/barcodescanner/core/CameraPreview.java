// Stand-in for me.dm7.barcodescanner.core.CameraPreview (barcodescanner core, served by no registry):
// shows the camera's preview and hands one frame at a time to the scanner view.
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera camera;
    private final Camera.PreviewCallback previewCallback;
    private boolean autoFocus;
    private boolean previewing;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback, boolean autoFocus) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocus = autoFocus;
        getHolder().addCallback(this);
    }

    public void startCameraPreview() {
        if (camera == null || previewing) return;
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            previewing = true;
            camera.setOneShotPreviewCallback(previewCallback);
            if (autoFocus) {
                camera.autoFocus(null);
            }
        } catch (IOException | RuntimeException e) {
            previewing = false;
        }
    }

    public void stopCameraPreview() {
        if (camera == null || !previewing) return;
        previewing = false;
        camera.setOneShotPreviewCallback(null);
        camera.stopPreview();
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startCameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        stopCameraPreview();
        startCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCameraPreview();
    }
}
