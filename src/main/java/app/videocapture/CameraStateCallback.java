/*
 * Bridges the camera2 open callback to a suspended coroutine. The waiting continuation is resumed
 * with the opened device on success, or with a wrapped RuntimeException on error. A disconnect
 * resumes nothing: it logs a warning and finishes the host activity. The camera id is used only in
 * the log and exception texts.
 */
package app.videocapture;

import android.hardware.camera2.CameraDevice;

import app.ui.AppUtils;
import logging.Logger2;
import kotlinx.coroutines.CancellableContinuation;

import io.society.research.societycamera.videoCapture.fragments.SocietyVideoCameraFragment;

public final class CameraStateCallback extends CameraDevice.StateCallback {
    /**
     * Resumed once by onOpened or onError; the wildcard type from the constructor is narrowed with
     * an unchecked cast so resumeWith can take a CameraDevice.
     */
    public final CancellableContinuation<CameraDevice> continuation;
    public final SocietyVideoCameraFragment fragment;
    public final String cameraId;

    public CameraStateCallback(CancellableContinuation<? super CameraDevice> continuation, SocietyVideoCameraFragment fragment, String cameraId) {
        super();
        this.continuation = (CancellableContinuation<CameraDevice>) continuation;
        this.fragment = fragment;
        this.cameraId = cameraId;
    }

    @Override
    public void onOpened(CameraDevice device) {
        this.continuation.resumeWith(device);
    }

    @Override
    public void onDisconnected(CameraDevice device) {
        if (Logger2.treeCount() > 0) {
            String message = "Camera " + this.cameraId + " has been disconnected";
            Object[] args = new Object[0];
            Logger2.Tree[] trees = Logger2.trees;
            for (Logger2.Tree tree : trees) {
                tree.w(null, message, args);
            }
        }
        this.fragment.requireActivity().finish();
    }

    @Override
    public void onError(CameraDevice device, int error) {
        int i = error;
        Throwable runtimeException;
        String str = "Unknown";
        switch (i) {
            case 1:
                str = "Camera in use";
                break;
            case 2:
                str = "Maximum cameras in use";
                break;
            case 3:
                str = "Device policy";
                break;
            case 4:
                str = "Fatal (device)";
                break;
            case 5:
                str = "Fatal (service)";
                break;
        }
        runtimeException = new RuntimeException("Camera " + this.cameraId + " error: (" + error + ") " + str);
        if (Logger2.treeCount() > 0) {
            String message = runtimeException.getMessage();
            if (message == null) {
                message = "Runtime exception when opening the camera";
            }
            Logger2.e(runtimeException, message);
        }
        // The device is closed before resuming, so the caller never receives an open device on the
        // failure path.
        device.close();
        // The isActive check skips resuming a continuation that was already cancelled or
        // completed.
        if (this.continuation.isActive()) {
            this.continuation.resumeWith(AppUtils.failure(runtimeException));
        }
    }
}
