package app.videocapture

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes the video camera's start with the capture session once the camera has configured it, or
 * with the failure.
 */
class CaptureSessionCallback(
    private val cont: Continuation<CameraCaptureSession>,
    private val device: CameraDevice,
) : CameraCaptureSession.StateCallback() {

    override fun onConfigured(session: CameraCaptureSession) = cont.resume(session)

    override fun onConfigureFailed(session: CameraCaptureSession) =
        cont.resumeWithException(RuntimeException("Camera ${device.id} session configuration failed"))
}
