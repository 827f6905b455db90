package app.streaming;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.List;

import io.society.research.societycamera.permissions.CameraFacing;

/**
 * Stand-in for the Camera2 manager of the camera/encoder library under CameraStreamer (RootEncoder's
 * Camera2ApiManager; no registry serves it). It keeps what the conference screen hands it (the
 * preview surface, the image format, the lens) and builds preview requests for an open session; it
 * opens no camera device itself, so captureSession stays null unless one is handed to it.
 */
public class CameraController {

    public final Context context;
    public final Handler handler;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    /** The surface the camera draws to (the GL view's texture). */
    public Surface surface;
    /** The encoder's input surface, or null while only previewing. */
    public Surface encoderSurface;
    public int format;
    public boolean ready;
    public CameraFacing facing = CameraFacing.BACK;

    public CameraController(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("CameraController");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Surface getPreviewSurface() {
        return surface;
    }

    public void setFacing(CameraFacing facing) {
        this.facing = facing;
    }

    /** A preview request that draws to the given surfaces, or null without an open camera. */
    public CaptureRequest buildRequest(List<Surface> surfaces) {
        if (cameraDevice == null) {
            return null;
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            for (Surface target : surfaces) {
                builder.addTarget(target);
            }
            return builder.build();
        } catch (CameraAccessException e) {
            return null;
        }
    }

    /** Closes the session and the device; resetSurface also forgets the surfaces. */
    public void closeCamera(boolean resetSurface) {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (resetSurface) {
            surface = null;
            encoderSurface = null;
        }
        ready = false;
    }
}
