/*
 * Opens a camera and builds its preview session in one suspending sequence, storing each result on
 * the fragment before later steps read it back. Opening waits on a cancellable continuation passed
 * to CameraStateCallback, and session creation waits on a plain continuation passed to
 * CaptureSessionCallback, both on the fragment's camera handler. After that, the preview request
 * repeats if one is set, and the capture button gets its listener.
 */
package app.videocapture

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.widget.ImageView
import io.society.R
import io.society.research.societycamera.customViews.AutoFitSurfaceView
import io.society.research.societycamera.permissions.SocietyCameraInfo
import io.society.research.societycamera.videoCapture.fragments.SocietyVideoCameraFragment
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Opens the camera, creates the capture session, starts the preview, and
 * wires the capture button.
 */
class CameraSessionStarter(
    private val fragment: SocietyVideoCameraFragment,
    private val info: SocietyCameraInfo,
    private val view: AutoFitSurfaceView,
) {
    suspend fun start() {
        val cameraManager = fragment.cameraManager
        val cameraId = info.cameraId

        // ───── open camera ────────────────────────────────────────────────────
        val device: CameraDevice = suspendCancellableCoroutine { cont ->
            cameraManager.openCamera(
                cameraId,
                CameraStateCallback(cont, fragment ,cameraId),
                fragment.cameraHandler,
            )
        }
        // The device is read back from the fragment just below, and if that read gives null, start
        // returns before any session exists.
        fragment.cameraDevice = device

        // ───── create session ─────────────────────────────────────────────────
        val base = fragment.cameraDevice ?: return
        // Camera2 requests may only target surfaces registered when the session is created, so the
        // preview surface and the input surface are both listed here.
        val targets = listOf(
            view.holder.surface,
            fragment.inputSurface)

        val session: CameraCaptureSession = suspendCoroutine { cont ->
            base.createCaptureSession(
                targets,
                CaptureSessionCallback(cont, base),
                fragment.cameraHandler,
            )
        }
        // Stored before the preview step, which reads the session back from the fragment.
        fragment.captureSession = session

        // ───── start preview ──────────────────────────────────────────────────
        fragment.previewRequest
            ?.let { fragment.captureSession
                ?.setRepeatingRequest(it, null, fragment.cameraHandler) }

        // ───── wire capture button ────────────────────────────────────────────
        (fragment.view?.findViewById<ImageView>(R.id.btnVideoCapture) as ImageView)
            .setOnClickListener(CaptureButtonListener(fragment, 1))
    }

}
