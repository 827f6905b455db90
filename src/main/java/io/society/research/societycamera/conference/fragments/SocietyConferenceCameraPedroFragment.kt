/*
 * Runs a two-way conference call screen: with camera permission it streams the local camera from
 * one OpenGL preview and plays the other participant's video and audio. The ConferenceCallHandler
 * view model is the shared hub, holding the camera manager, the decoders and the audio track that
 * the streamer, the decode loop and the codec callback use. The streamer must be set on the view
 * model before the decoders are built, because the video decoder takes its size from the
 * streamer's pipeline. When resumed for a message owned locally, it deletes that message and then
 * the owned conference.
 */
package io.society.research.societycamera.conference.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Bundle
import android.view.View
import androidx.annotation.MainThread
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import binding.StreamBindingBase
import camera.CameraPreviewCoroutine
import camera.CameraSetupCoroutine
import camera.CameraStatsCoroutine
import app.conference.camera.StatsBindingCoroutine
import app.util.click.DoubleClickListener
import app.conference.CodecCallback
import app.conference.ConferenceCallHandler
import app.conference.ConferenceCallListener
import app.conference.VideoDecodeLoop
import io.society.R
import io.society.research.societycamera.conference.pedro.camera2Conference.openGl.OpenGlView
import io.society.miviVia.android.sdk.common.MiviViaDataBoundFragment
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.streaming.CameraStreamer
import app.transfer.MessageKey
import app.ui.ContextUtils
import app.wire.OSAdapter

class SocietyConferenceCameraPedroFragment :
    MiviViaDataBoundFragment<ViewDataBinding>(R.layout.fragment_society_conference_pedro_camera) {

    companion object {
        /**
         * Holds one entry, so the grant check below tests only CAMERA.
         */
        val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }

    /**
     * The binding is cast to StreamBindingBase, so any other binding type throws here; the
     * launched coroutines use lifecycleScope and are cancelled when the fragment's lifecycle is
     * destroyed.
     */
    override fun setupBinding(binding: ViewDataBinding) {
        (binding as StreamBindingBase).viewModel = viewModel
        lifecycleScope.launch { CameraPreviewCoroutine(this@SocietyConferenceCameraPedroFragment)() }
        lifecycleScope.launch { CameraSetupCoroutine(this@SocietyConferenceCameraPedroFragment)() }
        lifecycleScope.launch { CameraStatsCoroutine(this@SocietyConferenceCameraPedroFragment)() }
        lifecycleScope.launch { StatsBindingCoroutine(this@SocietyConferenceCameraPedroFragment) }
    }


    /**
     * Re-reads the intent extra on every access; when it is null or empty, finish is requested on
     * the activity and the value read is still passed to the parser.
     */
    val messageParams: MessageKey
        get() {
            val params = activity?.intent?.getStringExtra("MESSAGE_ID")
            if (params.isNullOrEmpty()) {
                activity?.finish()
            }
            return MessageKey.fromString(params)
        }


    override fun onResume() {
        super.onResume()
        // Only a message whose type equals the local owner triggers deletion; messageParams is
        // read twice here, parsing the extra each time.
        if (messageParams.type == OSAdapter.getInstance().localOwner) {
            val conversationId = activity?.intent?.getStringExtra("CONVERSATION_ID")
            if (conversationId.isNullOrEmpty()) {
                activity?.finish()
            }
            OSAdapter.getInstance().deleteMessageFrom(
                ConversationId.fromJsonString(
                    conversationId
                ),
                messageParams
            )
            // Runs after the message is removed, so the conversation is deleted last.
            delete()
        }
    }

    @SuppressLint("UnsafeExperimentalUsageError", "ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cameraStartSuccess = CAMERA_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
        if (cameraStartSuccess) {
            val viewModel = viewModel
            val preview = requireView().findViewById<OpenGlView>(R.id.previewFinderPedro)
            // Must be assigned to cameraManager before the delayed block below, which reads
            // videoPipeline width and height through it.
            val streamer = CameraStreamer(preview)
            viewModel.cameraManager = streamer
            streamer.stats.listener = ConferenceCallListener(viewModel)
            // The view model receives the preview surface's lifecycle callbacks.
            preview.holder.addCallback(viewModel)
            viewModel.cameraManager!!.packetListener = viewModel
            // Launched in the view model's scope on the IO dispatcher, so the loop is tied to the
            // view model, not to the view.
            viewModel.viewModelScope.launch(Dispatchers.IO) { VideoDecodeLoop(viewModel, null).invokeSuspend(Unit) }
            lifecycleScope.launch {
                // Waits 100 ms on the main thread before building the decoders.
                delay(100)
                // Decoders for the other participant's video and audio
                val camera2View = requireView().findViewById<OpenGlView>(R.id.secondPersonPreviewView)
                viewModel.run {
                    // The H.264 decoder renders straight to the second view's surface at the same
                    // size as the local pipeline.
                    val decoder = MediaCodec.createDecoderByType("video/avc")
                    videoCodec = decoder
                    val width = cameraManager!!.videoPipeline!!.width
                    val height = cameraManager!!.videoPipeline!!.height
                    val format = MediaFormat.createVideoFormat("video/avc", width, height)
                    decoder.configure(format, camera2View!!.holder.surface, null, 0)
                    decoder.start()
                    println("decode-----" + decoder.codecInfo.name)
                }
                viewModel.run {
                    // The AAC decoder is set for 32000 Hz stereo input with ADTS headers, and
                    // csd-0 is the two given bytes.
                    audioCodec = MediaCodec.createDecoderByType("audio/mp4a-latm")
                    mediaFormat = MediaFormat.createAudioFormat(
                        "audio/mp4a-latm",
                        32000,
                        2
                    )
                    mediaFormat!!.setInteger("is-adts", 1)
                    val byteBuffers = byteArrayOf(20, 8)
                    val bb = ByteBuffer.wrap(byteBuffers)
                    mediaFormat?.setByteBuffer("csd-0", bb)
                    audioCodec!!.configure(mediaFormat, null, null, 0)
                    // CodecCallback puts this codec in asynchronous mode, taking the view model as
                    // its context.
                    audioCodec!!.setCallback(CodecCallback(this))
                    // frameCount holds the minimum buffer size in bytes for 8000 Hz mono 16-bit
                    // output; the track gets four times that, e.g. 4096 bytes if the minimum were
                    // 1024.
                    frameCount = AudioTrack.getMinBufferSize(
                        8000,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT
                    )
                    // Create the AudioTrack
                    audioTrack = AudioTrack(
                        AudioManager.STREAM_MUSIC,
                        8000,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        frameCount * 4,
                        AudioTrack.MODE_STREAM
                    )
                    // In MODE_STREAM, play starts the track and sound comes out as PCM is written
                    // to it.
                    audioTrack!!.play()
                }
            }

        } else {
            // Passes request code 10 to the activity; no streamer or decoders are set up on this
            // pass.
            ActivityCompat.requestPermissions(
                requireActivity(),
                CAMERA_PERMISSIONS,
                10
            )
        }
        // Set whether or not permission was granted; a double tap on the local preview clicks the
        // switch-camera button through clickWithTimeout.
        requireView().findViewById<OpenGlView>(R.id.previewFinderPedro)
            .setOnClickListener(object : DoubleClickListener() {
                override fun onDoubleClick(v: View) {
                    ContextUtils.clickWithTimeout(requireView().findViewById<View>(R.id.btnToggleWhichCamera))
                }
            })
    }

    /**
     * Scoped to this fragment, and its factory reads conferenceId when the view model is first
     * created.
     */
    val viewModel: ConferenceCallHandler by viewModels(
        ownerProducer = { this },
        factoryProducer = { ConferenceCallHandler.ViewModelFactory(conferenceId) },
    )

    /**
     * Same read-finish-parse pattern as messageParams, for the CONFERENCE_ID extra.
     */
    val conferenceId: ConversationId
        get() {
            val params = activity?.intent?.getStringExtra("CONFERENCE_ID")
            if (params.isNullOrEmpty()) {
                activity?.finish()
            }
            return ConversationId.fromJsonString(params)
        }

    @MainThread
    private fun delete() {
        val id = conferenceId
        OSAdapter.getInstance().checkLoggedIn()
        ConversationManager.deleteOwnedConversation(
            id
            , OSAdapter.getTimestamp())
    }

}
