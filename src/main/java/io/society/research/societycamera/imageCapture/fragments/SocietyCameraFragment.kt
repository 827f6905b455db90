/*
 * Runs a CameraX camera screen with a live preview and a still-capture use case. onViewCreated
 * registers a local key-event receiver, a display listener and the button listeners, then posts
 * BindCameraTask on the view finder. That task records the finder's display id and calls
 * initCameraX. initCameraX waits for the camera provider and then calls bindCamera, which binds
 * Preview and ImageCapture to this fragment's lifecycle and syncs the torch through
 * updateTorchState. bindCamera reads lensFacing and torchMode on every call, so changes to them
 * take effect at the next bind, and onDestroyView undoes the registrations made in onViewCreated.
 */
package io.society.research.societycamera.imageCapture.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.camera.CacheCleaner
import app.ui2.BaseFragment
import app.util3.fadeIn
import camera.CameraControlListener
import app.util3.setGone
import app.util3.setVisible
import io.society.R
import timber.log.Timber
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SocietyCameraFragment : BaseFragment(R.layout.fragment_society_image_camera) {
    private val displayManager by lazy {
        requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var broadcastManager: LocalBroadcastManager
    /**
     * Created in onAttach from the attached context, so it is set before onViewCreated runs.
     */
    lateinit var cameraHelper: CacheCleaner
    private var preview: Preview? = null
    @JvmField var imageCapture: ImageCapture? = null
    /**
     * Holds the CameraControl from the latest successful bind. updateTorchState switches the torch
     * through it, so it stays null until a bind succeeds.
     */
    private var camera: CameraControl? = null
    @JvmField var cameraProvider: ProcessCameraProvider? = null
    /**
     * Read only when bindCamera builds its CameraSelector, so a new lens takes effect only after a
     * rebind.
     */
    @JvmField var lensFacing: Int = CameraSelector.LENS_FACING_BACK
    /**
     * Passed to ImageCapture as its flash mode, and also chooses the torch state and the torch
     * button icon in updateTorchState.
     */
    @JvmField var torchMode: Int = ImageCapture.FLASH_MODE_OFF
    /**
     * Stays -1 until BindCameraTask stores the finder's display id. onDisplayChanged reacts only
     * to a matching id.
     */
    @JvmField var displayId: Int = -1

    companion object {
        val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }

    /**
     * Handles local broadcasts with action "key_event_action". A missing "key_event_extra" reads
     * as 0, which matches no key, so only a volume-down code fades in the capture button.
     */
    private val keyEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val keyCode = intent.getIntExtra("key_event_extra", 0)
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                val flash = view!!
                    .findViewById<ImageView>(R.id.btnCameraCapture)!!
                flash.fadeIn()
            }
        }
    }


    /**
     * Rebuilds both use cases from the current lensFacing, torchMode and finder rotation. Screen
     * metrics are only logged and do not affect the configuration.
     */
    fun bindCamera() {
        val metrics = DisplayMetrics().also {
            view!!
                .findViewById<PreviewView>(R.id.viewFinder)!!.display.getRealMetrics(it)
        }

        if (Timber.treeCount > 0) {
            Timber.d(null as Throwable?, "Screen metrics: ${metrics.widthPixels} x ${metrics.heightPixels}")
        }

        // Logged, then passed to both builders so the preview and the capture share one target
        // aspect ratio.
        val aspectRatio = 0
        if (Timber.treeCount > 0) {
            Timber.d(null as Throwable?, "Preview aspect ratio: $aspectRatio")
        }

        val rotation = view!!
            .findViewById<PreviewView>(R.id.viewFinder)!!.display.rotation

        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()
        preview = Preview.Builder()
            .setTargetAspectRatio(aspectRatio)
            .setTargetRotation(rotation)
            .build()

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetAspectRatio(aspectRatio)
            .setTargetRotation(rotation)
            .setFlashMode(torchMode)
            .build()

        // Releases use cases from any earlier bind first, so calling this again, for example after
        // a lens change, replaces the old binding.
        cameraProvider?.unbindAll()

        try {
            // Binding to this fragment ties the camera to its lifecycle. If cameraProvider is
            // null, camera is null and no control or torch update follows.
            val camera = cameraProvider?.bindToLifecycle(this,
                cameraSelector,
                preview,
                imageCapture)
            preview?.setSurfaceProvider(
                view!!.findViewById<PreviewView>(R.id.viewFinder)!!
                    .surfaceProvider
            )
            // The CameraControl is stored before updateTorchState is called because enableTorch
            // goes through this.camera. Reversing the two lines would leave the first torch update
            // on a stale or null control.
            camera?.let {
                this.camera = it.cameraControl
                updateTorchState(it)
            }
        } catch (exc: Exception) {
            // Binding failures are caught here, and they are logged only when a Timber tree is
            // planted.
            if (Timber.treeCount > 0) Timber.e(exc, "Use case binding failed")
        }
    }

    /**
     * The torch is driven only if the camera reports a flash unit. Without one, the torch button
     * is hidden but still gets an icon.
     */
    fun updateTorchState(camera: Camera) {
        val torch = camera.cameraInfo
        var captureOn = torch.hasFlashUnit()
        if (captureOn) {
            // For example, torchMode FLASH_MODE_ON on a camera with a flash turns the torch on. A
            // value other than ON, OFF or AUTO leaves the torch as it was.
            when (torchMode) {
                ImageCapture.FLASH_MODE_ON -> this.camera?.enableTorch(true)
                ImageCapture.FLASH_MODE_OFF, ImageCapture.FLASH_MODE_AUTO -> this.camera?.enableTorch(false)
            }
        }

        val flash = view!!.findViewById<View>(R.id.btnTorch)!!
        if (captureOn) {
            flash.setVisible()
        } else {
            flash.setGone()
        }
        // Any torchMode outside the three flash modes falls back to ic_delete.
        val torchDrawable = when (torchMode) {
            ImageCapture.FLASH_MODE_AUTO -> R.drawable.ic_flash_auto
            ImageCapture.FLASH_MODE_ON -> R.drawable.ic_flash_on
            ImageCapture.FLASH_MODE_OFF -> R.drawable.ic_flash_off
            else -> R.drawable.ic_delete
        }
        view!!.findViewById<ImageView>(R.id.btnTorch)!!
            .setImageResource(torchDrawable)
    }

    fun initCameraX() {
        // If the fragment has no context, the future is null and nothing is bound.
        val cameraProviderFuture = context?.let { ProcessCameraProvider.getInstance(it) }
        // The listener runs on the main executor, so bindCamera can touch views and bind use cases
        // on the main thread.
        cameraProviderFuture?.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCamera()
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes exactly what onViewCreated set up: the executor, the display listener and the key
        // receiver.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        broadcastManager.unregisterReceiver(keyEventReceiver)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    @SuppressLint("UnsafeExperimentalUsageError", "ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        broadcastManager = LocalBroadcastManager.getInstance(view.context)
        val filter = IntentFilter().apply {
            addAction("key_event_action")
        }
        // This receiver is removed in onDestroyView.
        broadcastManager.registerReceiver(keyEventReceiver, filter)

        // Initialize our background executor
        cameraExecutor = Executors.newSingleThreadExecutor()

        // A null handler delivers display callbacks on the calling thread's looper, which here is
        // the main thread.
        displayManager.registerDisplayListener(displayListener, null)
        // Each of the four buttons gets its own CameraControlListener with a distinct code from 0
        // to 3, along with this fragment.
        requireView().findViewById<ImageView>(R.id.btnCameraCapture)!!.setOnClickListener(
            CameraControlListener(
                this, 0
            )
        )
        requireView().findViewById<ImageView>(R.id.btnFlipCamera)!!.setOnClickListener(
            CameraControlListener(
                this, 1
            )
        )
        requireView().findViewById<Button>(R.id.btnClearCache)!!.setOnClickListener(
            CameraControlListener(
                this, 2
            )
        )
        requireView().findViewById<ImageView>(R.id.btnTorch)!!
            .setOnClickListener(CameraControlListener(this, 3))
        // Posting defers setup until the finder is attached, so its display can be read when
        // BindCameraTask runs.
        requireView().findViewById<PreviewView>(R.id.viewFinder)!!.post(BindCameraTask(this))
    }

    /** [DisplayManager.DisplayListener] implementation */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Keeps the capture's target rotation in step with the finder's display. Changes on other
        // displays, or after the view is gone, are ignored.
        override fun onDisplayChanged(displayId: Int) = view?.let { view ->
            if (displayId == this@SocietyCameraFragment.displayId) {
                if (Timber.treeCount > 0) {
                    Timber.d(null as Throwable?, "Rotation changed: ${view.display.rotation}")
                }
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        cameraHelper = CacheCleaner(context)
    }
}

/**
 * Posted on the view finder once it is laid out: keeps the finder's display id for rotation
 * updates, then sets up CameraX and binds the use cases.
 */
class BindCameraTask(private val fragment: SocietyCameraFragment) : Runnable {
    override fun run() {
        // Returns without binding if the fragment's view was destroyed before this task ran.
        val viewFinder = fragment.view?.findViewById<PreviewView>(R.id.viewFinder) ?: return
        fragment.displayId = viewFinder.display?.displayId ?: -1
        fragment.initCameraX()
    }
}
