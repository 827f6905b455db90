package camera

import io.society.research.societycamera.conference.fragments.SocietyConferenceCameraPedroFragment

/**
 * Ends the preview when the call's conversation goes away (the view model hands its id to
 * conversationFlow): the streamer stops and the screen closes.
 */
class CameraPreviewCoroutine(private val fragment: SocietyConferenceCameraPedroFragment) {

    suspend operator fun invoke() {
        val viewModel = fragment.viewModel
        viewModel.conversationFlow.collect {
            val streamer = viewModel.cameraManager
            if (streamer != null) {
                if (streamer.streaming) streamer.restartPreview()
                streamer.stopRecording()
            }
            fragment.activity?.finish()
        }
    }
}
