/*
 * Records video from one of two camera lenses through Camera2 and MediaRecorder, showing a live
 * preview and an elapsed-time label. Once the viewfinder surface exists, it picks a preview size
 * that fits both the screen and a fixed cap, and resizes the view to that aspect ratio. The
 * recorder writes from a persistent MediaCodec input surface, which the record request also
 * targets, so camera frames reach the encoder without the recorder owning the camera. Camera work
 * runs on a private handler thread, while UI and timer updates run on the main looper.
 * lensOrientation must be set in onViewCreated before anything reads cameraCharacteristics,
 * getCameraInfo or the lazy recorder values.
 */
package io.society.research.societycamera.videoCapture.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.MediaCodec
import android.media.MediaRecorder
import android.os.Bundle
import android.util.Size
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Range
import android.view.KeyEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import app.ui2.BaseFragment
import app.camera.CacheCleaner
import app.camera.OrientationLiveData
import app.camera.PreviewSizeConstants
import app.camera.SizeComparator
import app.camera.SmartSize
import app.util.click.DoubleClickListener
import extensions.notifyUiNow
import io.society.R
import io.society.research.societycamera.customViews.AutoFitSurfaceView
import io.society.research.societycamera.permissions.CameraFacing
import io.society.research.societycamera.permissions.Cameras
import io.society.research.societycamera.permissions.SocietyCameraInfo
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.ui.listeners2.NoOpClickListener
import logging.Logger2
import app.videocapture.CameraUiUpdater
import app.videocapture.OrientationObserver
import app.videocapture.SocietyVideoCameraFragmentArgs
import app.util3.setGone
import app.util3.setVisible

class SocietyVideoCameraFragment : BaseFragment(R.layout.fragment_society_video_camera) {

    /**
     * Supplies the cameras, the defaultLens index into CameraFacing and durationLimit in seconds,
     * where -1 means no limit.
     */
    val navArgs: SocietyVideoCameraFragmentArgs by navArgs()

    @Suppress("unused")
    val container by lazy { Navigation.findNavController(requireActivity(), R.id.society_fragment_container) }

    /**
     * Uses the application context, so the service reference does not hold on to the hosting
     * activity.
     */
    val cameraManager: CameraManager by lazy {
        requireContext().applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    /**
     * Assigned in onViewCreated; the lazy capture requests and the size logic read it, so they
     * must not run before then.
     */
    lateinit var viewFinderForVideo: AutoFitSurfaceView

    /**
     * When this is null, getCameraInfo returns null and every caller that needs a camera throws.
     */
    private val cameras: Cameras? by lazy { navArgs.cameras }

    private val cameraFileHelper: CacheCleaner by lazy { CacheCleaner(requireContext()) }

    /**
     * The name carries the current time down to milliseconds, and Locale.US keeps its digits
     * ASCII. Being lazy, it is fixed at first access, so one fragment instance always writes to
     * the same file.
     */
    val outputFile: File by lazy {
        File(
            cameraFileHelper.getCacheFolder(),
            "SCV_" + SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
                .format(System.currentTimeMillis()) + ".mp4"
        )
    }
    @JvmField
    var recordingStartTime: Long = 0
    /**
     * A persistent surface has no buffers until a recorder has been prepared with it, so a
     * throwaway recorder is prepared and released here. The surface then outlives that recorder
     * and can be handed to the real one.
     */
    val inputSurface: Surface by lazy {
        MediaCodec.createPersistentInputSurface().apply {
            createMediaRecorder(this@SocietyVideoCameraFragment, this@apply).apply {
                prepare()
                release()
            }
        }
    }

    lateinit var lensOrientation: CameraFacing
    /**
     * Built on first access with the lens and output file current at that moment; later lens flips
     * do not rebuild it.
     */
    val mediaRecorder: MediaRecorder by lazy {
        createMediaRecorder(this, getInputSurface(this))
    }

    /**
     * Started at construction so cameraHandler can take its looper immediately; onDestroy quits
     * it.
     */
    private val cameraThread = HandlerThread("CameraThread").apply { start() }
    @JvmField
    val cameraHandler = Handler(cameraThread.looper)
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val timerHandler = Handler(Looper.getMainLooper())

    @JvmField
    var captureSession: CameraCaptureSession? = null
    var cameraDevice: CameraDevice? = null
    @JvmField
    var savedTime: Long = 0
    @JvmField
    var relativeOrientation: OrientationLiveData? = null

    @JvmField
    var isRecording: Boolean = false

    /**
     * Converts the seconds argument, so 30 gives 30000 and -1 gives -1000; callers treat
     * non-positive values as no limit.
     */
    val maxDurationMillis: Long by lazy { TimeUnit.SECONDS.toMillis(navArgs.durationLimit.toLong()) }

    /**
     * Overwritten in onViewCreated from cameras; the true default only stands before that.
     */
    @JvmField
    var hasBothCameras: Boolean = true

    /**
     * Recomputed on every read from the current lensOrientation, so it follows flips. It throws
     * when the lens has no camera info.
     */
    private val cameraCharacteristics: CameraCharacteristics
        get() {
            val cameraId = this.getCameraInfo(lensOrientation)?.cameraId
                ?: throw Exception("error creating Camera Characteristics with null camera for $lensOrientation")
            return cameraManager.getCameraCharacteristics(cameraId)
        }

    @Suppress("unused")
    val previewRequest: CaptureRequest? by lazy {
        captureSession?.device?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            ?.apply {
                addTarget(viewFinderForVideo.holder.surface)
            }?.build()
    }

    /**
     * Sends frames to both the viewfinder and the encoder surface, and pins auto-exposure to a
     * single-value FPS range, for example Range(30, 30). Lazy, so it keeps the session and lens
     * present at first access.
     */
    val recordRequest: CaptureRequest? by lazy {
        captureSession?.device?.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
            ?.apply {
                addTarget(viewFinderForVideo.holder.surface)
                addTarget(inputSurface)
                // Throwing inside apply aborts the lazy initializer, so the next access tries
                // again instead of caching null.
                val cameraInfo = this@SocietyVideoCameraFragment.getCameraInfo(lensOrientation)
                    ?: throw Exception("Error Creating recordRequest for lens orientation $lensOrientation")
                set(
                    CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range(
                        cameraInfo.fps,
                        cameraInfo.fps
                    )
                )
            }?.build()
    }

    /**
     * Listens for the local "key_event_action" broadcast that is registered in onViewCreated.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A volume-down key press acts as a tap on the capture button
            when (intent.getIntExtra("key_event_extra", 0)) {
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    requireView().findViewById<View>(R.id.btnVideoCapture).notifyUiNow()
                }
            }
        }
    }

    /**
     * Quits the camera thread and releases the recorder before its input surface, then drops any
     * pending UI and timer callbacks so none run after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraThread.quitSafely()
        mediaRecorder.release()
        inputSurface.release()
        mainHandler.removeCallbacksAndMessages(null)
        timerHandler.removeCallbacksAndMessages(null)
        broadcastManager.unregisterReceiver(broadcastReceiver)
    }

    /**
     * Pairs with the registration in onViewCreated, so a recreated view does not register a second
     * receiver.
     */
    override fun onDestroyView() {
        broadcastManager.unregisterReceiver(broadcastReceiver)
        super.onDestroyView()
    }

    private fun getInputSurface(cameraFragment: SocietyVideoCameraFragment): Surface {
        return cameraFragment.inputSurface
    }

    /**
     * Closes and forgets the device on pause; the catch logs any failure only when Logger2 has a
     * tree planted, the same guard used throughout.
     */
    override fun onPause() {
        super.onPause()
        try {
            cameraDevice?.close()
            cameraDevice = null
        } catch (e: Throwable) {
            if (Logger2.treeCount() > 0) Logger2.error(e, "Error closing camera")
        }
    }

    /**
     * Order matters: the broadcast manager and viewfinder come first, then lensOrientation, which
     * both cameraCharacteristics reads below depend on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // region Setup Local Broadcast Manager
        broadcastManager = LocalBroadcastManager.getInstance(view.context)
        val filter = IntentFilter()
        filter.addAction("key_event_action")
        broadcastManager.registerReceiver(broadcastReceiver, filter)
        // endregion

        // region setup video call view
        viewFinderForVideo = view.findViewById(R.id.videoViewFinder2)
        // endregion


        this@SocietyVideoCameraFragment.lensOrientation =
            CameraFacing.values()[this@SocietyVideoCameraFragment.navArgs.defaultLens]

        // region show Camera View

        viewFinderForVideo.holder.addCallback(object : SurfaceHolder.Callback {

            // region define view's surface
            override fun surfaceCreated(holder: SurfaceHolder) {

                // region Get preview size
                // Pick the largest output size that fits both the screen and the maximum preview size
                val display = viewFinderForVideo.display

                // Characteristics belong to whichever lens is current when the surface appears.
                val characteristics = cameraCharacteristics

                val screenSize = Point().also { display.getRealSize(it) }.let { SmartSize(it.x, it.y) }
                // The screen is capped only when both sides are smaller than the constant's sides;
                // if either side reaches it, the constant becomes the cap instead.
                val hdScreen = !(screenSize.longerSide < PreviewSizeConstants.fullHdSize.longerSide &&
                    screenSize.shorterSide < PreviewSizeConstants.fullHdSize.shorterSide)
                val maxSize = if (hdScreen) PreviewSizeConstants.fullHdSize else screenSize

                // The double-bang throws if the device reports no stream configuration map.
                val config = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                StreamConfigurationMap.isOutputSupportedFor(SurfaceHolder::class.java)
                val allSizes = config.getOutputSizes(SurfaceHolder::class.java)

                // Sorts by SizeComparator, converts to SmartSize for its longer and shorter sides,
                // then reverses that order.
                val validSizes = allSizes
                    .sortedWith(SizeComparator<Size>())
                    .map { SmartSize(it.width, it.height) }
                    .reversed()

                // Takes the first size, in that reversed order, whose two sides both fit within
                // maxSize; first throws NoSuchElementException when none fit.
                val previewSize = validSizes
                    .first { it.longerSide <= maxSize.longerSide && it.shorterSide <= maxSize.shorterSide }
                    .size

                if (Logger2.treeCount() > 0) Logger2.debug(
                    null,
                    "View finder size: ${viewFinderForVideo.width} x ${viewFinderForVideo.height}"
                )

                if (Logger2.treeCount() > 0) Logger2.debug(null, "Selected preview size: $previewSize")


                val (width, height) = previewSize.width to previewSize.height

                with(viewFinderForVideo) {

                    // Guards the division below; a 1920 x 1080 size gives an aspect ratio of about
                    // 1.78.
                    require(width > 0 && height > 0) { "Size cannot be negative" }
                    aspectRatio = width.toFloat() / height

                    // Makes the surface buffer match the chosen camera output size, whatever the
                    // view's on-screen size turns out to be.
                    this.holder.setFixedSize(width, height)

                    // Inform the view that we changed its size
                    requestLayout()

                }
                // Posted so it runs after the layout request above has been queued.
                this@SocietyVideoCameraFragment.viewFinderForVideo.post(CameraUiUpdater(this@SocietyVideoCameraFragment, 3))
                this@SocietyVideoCameraFragment.viewFinderForVideo.setOnClickListener(FlipButtonClickListener(this@SocietyVideoCameraFragment))
                // Shows the starting label, for example "(0:00 / 0:30)" with a 30-second limit, or
                // "(0:00)" when the limit is -1.
                updateTimeText(
                    this@SocietyVideoCameraFragment,
                    0,
                    this@SocietyVideoCameraFragment.maxDurationMillis.toInt()
                )
                // endregion
            }
            // endregion

            // region Before Surface Change
            override fun surfaceChanged(
                holder: SurfaceHolder, format: Int, width: Int, height: Int
            ) {

            }
            // endregion

            // region after surface get destroyed
            override fun surfaceDestroyed(holder: SurfaceHolder) = Unit
            // endregion
        })
        // endregion

        // region install orintation listener
        this@SocietyVideoCameraFragment.relativeOrientation =
            OrientationLiveData(requireContext(), cameraCharacteristics).apply {
                // Observed with viewLifecycleOwner, so OrientationObserver stops receiving updates
                // when the view is destroyed. The data was built from the lens current at this
                // moment.
                @Suppress("INACCESSIBLE_TYPE")
                observe(viewLifecycleOwner, OrientationObserver.instance)
            }
        // endregion

        // region install flip camera handler
        this@SocietyVideoCameraFragment.hasBothCameras =
            this@SocietyVideoCameraFragment.cameras?.hasBothCamerasAvailable() ?: false
        // A null cameras value counts as false, which hides the flip button.
        if (this@SocietyVideoCameraFragment.hasBothCameras) requireView().findViewById<View>(R.id.btnFlipIt)
            .setVisible()
        else requireView().findViewById<View>(R.id.btnFlipIt).setGone()
        // Flipping only swaps lensOrientation; nothing here reopens the camera.
        requireView().findViewById<ImageView>(R.id.btnFlipIt).setOnClickListener {
            flipLensOrientation()
        }
        // endregion

        // region FlashButton install click listener
        requireView().findViewById<ImageView>(R.id.btnFlash)
            .setOnClickListener(NoOpClickListener.VIDEO_NO_OP)
        // endregion
    }

    /**
     * BACK becomes FRONT, and every other value, FRONT included, becomes BACK.
     */
    fun flipLensOrientation() {
        lensOrientation = when (lensOrientation) {
            CameraFacing.BACK -> CameraFacing.FRONT
            else -> CameraFacing.BACK
        }
    }


    /**
     * Maps a lens to its entry in cameras. Null or any facing other than BACK or FRONT logs an
     * error and returns null, as does a missing cameras value.
     */
    fun getCameraInfo(lensOrientation: CameraFacing?): SocietyCameraInfo? {
        return when (lensOrientation) {
            null -> {
                if (Logger2.treeCount() > 0) Logger2.error(null, "Lens Orientation is null")
                null
            }
            CameraFacing.BACK -> this.cameras?.back
            CameraFacing.FRONT -> this.cameras?.front
            else -> {
                if (Logger2.treeCount() > 0) Logger2.error(null, "Lens Orientation is $lensOrientation")
                null
            }
        }
    }

    /**
     * Formats the millis as elapsed minutes and seconds: 75000 gives "1:15".
     */
    private fun formatTime(millisSeconds: Long): String {
        // Minutes are not wrapped into hours, so 3725000 ms gives "62:05".
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisSeconds)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisSeconds) % 60
        val dateFormatted = String.format(Locale.getDefault(), "%d:%02d", minutes, seconds)

        return dateFormatted
    }

    /**
     * A double tap on the viewfinder makes the same notifyUiNow call on the flip button that the
     * volume handler makes on the capture button.
     */
    private inner class FlipButtonClickListener(private val cameraFragment: SocietyVideoCameraFragment) :
        DoubleClickListener() {
        override fun onDoubleClick(commonView: View?) {
            cameraFragment.requireView()
                .findViewById<View>(R.id.btnFlipIt).notifyUiNow()
        }
    }

    /**
     * Shows elapsed time since recordingStartTime and reschedules itself every second on the main
     * looper.
     */
    @JvmField
    val timerRunnable = object : Runnable {
        override fun run() {
            try {
                val timeMillis = System.currentTimeMillis() - recordingStartTime
                updateTimeText(
                    this@SocietyVideoCameraFragment,
                    timeMillis.toInt(),
                    this@SocietyVideoCameraFragment.maxDurationMillis.toInt()
                )
                // Because this repost sits inside the try, an exception such as requireView
                // failing after the view is gone ends the loop quietly.
                timerHandler.postDelayed(this,
                    TimeUnit.SECONDS.toMillis(1))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Set in onViewCreated; the unregister calls in onDestroyView and onDestroy expect that to
     * have happened.
     */
    private lateinit var broadcastManager: LocalBroadcastManager

    @JvmField
    val hideRunnable = CameraUiUpdater(this@SocietyVideoCameraFragment, 0)

    /**
     * The setter order follows MediaRecorder's state machine: sources before the output format,
     * then the file, bit rate (10 Mbit/s), rate, limit, size and encoders, and finally the input
     * surface, which must be set before prepare.
     */
    private fun createMediaRecorder(
        cameraFragment: SocietyVideoCameraFragment, inputSurface: Surface
    ): MediaRecorder {

        return MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)

            setOutputFile(cameraFragment.outputFile.absolutePath)
            setVideoEncodingBitRate(10000000)
            // Throws when the current lens has no camera info; the frame rate is applied only when
            // that info reports a positive fps.
            val cameraInfo = cameraFragment.getCameraInfo(cameraFragment.lensOrientation)
                ?: throw Exception("Error showing Camera for lens orientation ${cameraFragment.lensOrientation}")
            if (cameraInfo.fps > 0) setVideoFrameRate(cameraInfo.fps)
            // With -1 no limit is set. Otherwise the limit is the converted milliseconds, such as
            // 30000 for 30 seconds.
            if (cameraFragment.navArgs.durationLimit != -1) {
                if (Logger2.treeCount() > 0)
                    Logger2.debug(null, "setting max duration to : ${cameraFragment.maxDurationMillis}")
                setMaxDuration(cameraFragment.maxDurationMillis.toInt())
            }

            setVideoSize(
                cameraInfo.size.width,
                cameraInfo.size.height
            )
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setInputSurface(inputSurface)
        }
    }

    /**
     * Posts an updater to the capture button, passing 1 while recording and 2 otherwise.
     */
    fun updateRecordButton(binding: SocietyVideoCameraFragment) {
        binding.requireView().findViewById<ImageView>(R.id.btnVideoCapture).post(
            if (binding.isRecording) {
                CameraUiUpdater(
                    binding,
                    1
                )
            } else {
                CameraUiUpdater(
                    binding,
                    2
                )
            }
        )
    }

    /**
     * Builds "(elapsed / limit)" when the limit is positive and "(elapsed)" otherwise. For
     * example, 5000 and 30000 give "(0:05 / 0:30)", and 5000 with -1000 gives "(0:05)".
     */
    private fun updateTimeText(
        binding: SocietyVideoCameraFragment, currentTime: Int, durationLimit: Int
    ) {
        val currentTimeMillisFormatted = binding.formatTime(currentTime.toLong())
        val maxDurationFormatted =
            if (durationLimit > 0) binding.formatTime(durationLimit.toLong()) else ""

        binding.requireView().findViewById<TextView>(R.id.tvVideoCaptureTime).text =
            if (maxDurationFormatted.isNotBlank()) {
                "($currentTimeMillisFormatted / $maxDurationFormatted)"
            } else {
                "($currentTimeMillisFormatted)"
            }
    }
}
