/*
 * Gates camera screens behind runtime permissions and, for video, picks the cameras to use. Each
 * onResume reads the CameraType extra from the hosting activity's intent and checks the permission
 * set that type needs. It then either navigates on or calls requestPermissions. When the grant
 * arrives while the fragment is resumed, onRequestPermissionsResult repeats the same branching.
 * For VIDEO, loadCameras fills cameraInfos from Camera2 before the lazy front and back choices are
 * read, then forwards the pair, the duration limit and a lens index to the video camera screen.
 */
package io.society.research.societycamera.permissions

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaRecorder
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import app.permissions.CameraInfoMapper
import app.permissions.CameraPermissions
import app.permissions.ToSocietyVideoCameraAction
import app.permissions.SocietyCameraPermissionsFragmentArgs
import androidx.core.content.ContextCompat
import io.society.R
import logging.Logger2
import app.ui.ContextUtils

/**
 * Every navigation here resolves the controller through the activity's society_fragment_container
 * view.
 */
class SocietyCameraPermissionsFragment : Fragment() {


    /**
     * Supplies defaultPermLens, the lens index that loadCameras starts from before its fallbacks.
     */
    private val navArgs: SocietyCameraPermissionsFragmentArgs by navArgs()

    /**
     * Holds one entry per camera and MediaRecorder output size, appended by loadCameras.
     * chooseCamera searches it, so it must be filled before frontCamera or backCamera is first
     * read.
     */
    val cameraInfos = mutableListOf<SocietyCameraInfo>()
    /**
     * Maximum recording duration from the launching intent's EXTRA_DURATION_LIMIT. It is -1 when
     * the extra is absent or no activity is attached, and it is passed unchanged to the video
     * screen.
     */
    private val durationLimit: Lazy<Int> = ContextUtils.lazyCompute {
        activity?.intent?.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, -1) ?: -1
    }
    /**
     * Starts at 1, but loadCameras overwrites it with navArgs.defaultPermLens before the value is
     * sent anywhere.
     */
    internal var cameraIndex = 1
    /**
     * Read by loadCameras only after cameraInfos is filled. It is null when no 1920-wide config
     * has a front-facing name.
     */
    private val frontCamera: Lazy<SocietyCameraInfo?> = ContextUtils.lazyCompute {
        chooseCamera(CameraFacing.FRONT)
    }
    private val backCamera: Lazy<SocietyCameraInfo?> = ContextUtils.lazyCompute {
        chooseCamera(CameraFacing.BACK)
    }


    /**
     * Matches on the text built in loadCameras. For example, "Back (0) 1920x1080 30 FPS"
     * lowercased contains "back", so a BACK request finds it. The first match in camera-id then
     * size order wins, whatever its frame rate.
     */
    private fun chooseCamera(orientation: CameraFacing): SocietyCameraInfo? {
        // The joined dump of all configs is built only when a logger is registered.
        if (Logger2.loggerCount() > 0) {
            Logger2.log(
                null,
                "All Configs : " +
                    cameraInfos.joinToString(separator = "\n", transform = CameraInfoMapper.INSTANCE as (SocietyCameraInfo) -> CharSequence)
            )
        }
        // Pick the first 1920-wide config whose name matches the requested orientation.
        val chosen = cameraInfos.firstOrNull { cameraInfo ->
            cameraInfo.size.width == 1920 &&
                    cameraInfo.name.lowercase().contains(orientation.name.lowercase())
        }

        if (Logger2.loggerCount() > 0) {
            Logger2.log(null, "Chose for orientation(${orientation}): $chosen")
        }
        return chosen
    }

    @SuppressLint("MissingPermission", "CheckResult")
    private  fun loadCameras() {
        // Entries are collected in a local list and added to cameraInfos only after every camera
        // id has been examined.
        val manager = requireContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val thisCameraInfos = mutableListOf<SocietyCameraInfo>()

        manager.cameraIdList.forEach cameraLoop@{ cameraId ->
            val characteristics = manager.getCameraCharacteristics(cameraId)

            // The !! throws if a camera reports no LENS_FACING. The word chosen here is what
            // chooseCamera later matches, so External and Unknown cameras can be listed but never
            // chosen.
            val facingStr = when (characteristics.get(CameraCharacteristics.LENS_FACING)!!) {
                CameraCharacteristics.LENS_FACING_FRONT -> "Front"
                CameraCharacteristics.LENS_FACING_BACK -> "Back"
                CameraCharacteristics.LENS_FACING_EXTERNAL -> "External"
                else -> "Unknown"
            }
            val capabilities =
                characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)
            val map =
                characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            val isBackwardCompatible =
                capabilities?.contains(
                    CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE
                ) ?: false

            // A camera lacking the backward-compatible capability or a stream configuration map
            // contributes no entries.
            if (!isBackwardCompatible || map == null) {
                return@cameraLoop
            }

            // Each size MediaRecorder can record becomes one entry. A null size array adds nothing
            // for that camera.
            map.getOutputSizes(MediaRecorder::class.java)?.forEach { size ->
                val duration = map.getOutputMinFrameDuration(MediaRecorder::class.java, size)
                // The minimum frame duration is in nanoseconds. For example, 33,333,333 ns is
                // about 0.0333 s, giving 1 / 0.0333 = 30 FPS after truncation. A zero duration
                // gives 0 FPS, shown as N/A.
                val durationInSeconds = duration / 1_000_000_000.0
                val durationAsFPS = if (durationInSeconds > 0.0) (1.0 / durationInSeconds).toInt() else 0
                val durationAsFPSString = if (durationAsFPS > 0) "$durationAsFPS" else "N/A"

                val config = "$facingStr ($cameraId) $size $durationAsFPSString FPS"

                thisCameraInfos.add(
                    SocietyCameraInfo(
                        name = config,
                        cameraId = cameraId,
                        size = size,
                        fps = durationAsFPS
                    )
                )
            }
        }

        // Items are appended, not replaced, so each call to loadCameras adds another copy of every
        // config.
        cameraInfos.addAll(thisCameraInfos)
        // The nav argument sets the starting lens; the checks below override it only when one side
        // is missing.
        cameraIndex = navArgs.defaultPermLens

        // Reading the lazy values here runs chooseCamera against the list that was just filled.
        val cameras = Cameras(
            front = frontCamera.value,
            back = backCamera.value
        )

        // With only the front camera the index becomes 0, and with only the back camera it becomes
        // 1. With neither, the user sees no_camera_available and the activity finishes without
        // navigating.
        if (cameras.front == null || cameras.back == null) {
            if (cameras.front == null && cameras.back == null) {
                ContextUtils.showMessage(this) { getString(R.string.no_camera_available) }
                activity?.finish()
                return
            } else if (cameras.back == null) {
                cameraIndex = 0
            } else if (cameras.front == null) {
                cameraIndex = 1
            }
        }

            // Hands the chosen pair, the duration limit and the lens index to the video camera
            // screen.
            Navigation.findNavController(requireActivity(), R.id.society_fragment_container)
                .navigate(
                    ToSocietyVideoCameraAction(
                        cameras,
                        durationLimit.value,
                        cameraIndex
                    )
                )
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Handles the result of the IMAGE request from onResume. Only the first grant result
            // decides, and an empty array counts as denied.
            113 -> {
                val hasPermission =
                    if (grantResults.isNotEmpty()) grantResults[0] == PackageManager.PERMISSION_GRANTED else false

                if (hasPermission) {
                    // When the result arrives before the fragment resumes, onResume navigates.
                    if (isResumed) Navigation.findNavController(requireActivity(), R.id.society_fragment_container)
                        .navigate(
                            ActionOnlyNavDirections(
                                R.id.action_society_permissions_camera_fragment_to_society_camera_fragment
                            )
                        )
                } else {
                    ContextUtils.showMessage(this ) { getString(R.string.permission_denied) }
                }
            }
            // Handles the result of the VIDEO or CONFERENCE request sent from onResume; every
            // returned result must be a grant.
            114 -> {
                val allGranted = grantResults.all { g ->
                    g == PackageManager.PERMISSION_GRANTED
                }

                if (allGranted) {
                    // When the result arrives before the fragment resumes, onResume loads the
                    // cameras or navigates.
                    if (isResumed) when (getCameraType()) {
                        CameraType.VIDEO -> {
                            loadCameras()
                        }
                        CameraType.CONFERENCE -> {
                            Navigation.findNavController(requireActivity(), R.id.society_fragment_container)
                                .navigate(
                                    ActionOnlyNavDirections(
                                        R.id.action_society_permissions_camera_fragment_to_society_conference_camera_fragment
                                    )
                                )
                        }
                        else -> {
                            ContextUtils.showMessage(this) { "Not sure why you are here ${getCameraType()} is not a VIDEO or CONFERENCE" }
                        }
                    }

                } else {
                    ContextUtils.showMessage(this) { getString(R.string.permission_denied) }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the system permission dialog runs these checks
        // again.
        val cameraType = getCameraType()
        when (cameraType) {
            // No usable type in the intent: show a message, then finish the activity.
            CameraType.UNKNOWN -> {
                ContextUtils.showMessage(this) { getString(R.string.unable_to_open_camera) }
                activity?.finish()
            }
            CameraType.IMAGE -> {
                // IMAGE needs only CAMERA_PERMISSION. VIDEO and CONFERENCE need the larger
                // REQUIRED_PERMISSIONS set.
                val hasPermission = CameraPermissions.CAMERA_PERMISSION.all {
                    ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
                }
                if (hasPermission) {
                    Navigation.findNavController(requireActivity(), R.id.society_fragment_container)
                        .navigate(
                            ActionOnlyNavDirections(
                                R.id.action_society_permissions_camera_fragment_to_society_camera_fragment
                            )
                        )
                } else {
                    requestPermissions(
                        CameraPermissions.CAMERA_PERMISSION,
                        CAMERA_PERMISSIONS_REQUEST_MEDIA
                    )
                }
            }
            CameraType.VIDEO,
            CameraType.CONFERENCE -> {
                // If everything is granted, VIDEO goes through loadCameras, which navigates
                // itself, while CONFERENCE navigates directly.
                val hasPermission = CameraPermissions.REQUIRED_PERMISSIONS.all {
                    ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
                }
                if (hasPermission) {
                    when (getCameraType()) {
                        CameraType.VIDEO -> {
                            loadCameras()
                        }
                        CameraType.CONFERENCE -> {
                            Navigation.findNavController(requireActivity(), R.id.society_fragment_container)
                                .navigate(
                                    ActionOnlyNavDirections(
                                        R.id.action_society_permissions_camera_fragment_to_society_conference_camera_fragment
                                    )
                                )
                        }
                        else -> {
                            ContextUtils.showMessage(this) { "Not sure why you are here ${getCameraType()} is not a VIDEO or CONFERENCE" }
                        }
                    }
                } else {
                    requestPermissions(
                        CameraPermissions.REQUIRED_PERMISSIONS,
                        CAMERA_PERMISSION_REQUEST_CAMERA_X
                    )
                }
            }
        }
    }

    /**
     * Returns UNKNOWN when no activity is attached, the extra is missing or the extra holds null.
     * A non-null extra of another type fails the cast with a ClassCastException.
     */
    private fun getCameraType(): CameraType {
        activity?.intent?.let { intent ->
            if (intent.hasExtra(CAMERA_TYPE_TAG)) {
                @Suppress("DEPRECATION")
                val result = intent.getSerializableExtra(CAMERA_TYPE_TAG) as CameraType?
                return result ?: CameraType.UNKNOWN
            }
        }
        return CameraType.UNKNOWN
    }

    companion object {
        const val DEFAULT_INDEX = 0
        /**
         * These request codes are matched as the literals 113 and 114 in
         * onRequestPermissionsResult.
         */
        private const val CAMERA_PERMISSIONS_REQUEST_MEDIA = 113
        private const val CAMERA_PERMISSION_REQUEST_CAMERA_X = 114
        /**
         * Intent extra key read by getCameraType. The launching side must put a CameraType under
         * this exact string.
         */
        private const val CAMERA_TYPE_TAG =
            "io.society.research.societycamera.permissions.SocietyVideoPermissionsFragment_CAMERA_TYPE_TAG"
    }
}
