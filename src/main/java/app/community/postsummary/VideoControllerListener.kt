package app.community.postsummary

import app.content.CompressionCallback
import app.content.VideoCompressionResult
import app.listener2.asyncCoroutineWithDefaults
import app.message.BodyPartItem
import app.util.getViewModelScope
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel

// Forwards video controller events to the view model's media update stream.
class VideoControllerListener(
    private val viewModel: CreateAndEditPostViewModel
) : CompressionCallback {

    override fun showError(message: String) {
        // The callbacks are not suspending, so each emit is launched in the view model scope.
        viewModel.getViewModelScope().asyncCoroutineWithDefaults {
            viewModel.mediaUpdates.emit(VideoCompressionResult.Error(error = message))
        }
    }

    override fun showVideoErrorString(message: String) {
        viewModel.getViewModelScope().asyncCoroutineWithDefaults {
            viewModel.mediaUpdates.emit(VideoCompressionResult.Error(error = message))
        }
    }

    override fun showVideoError(resId: Int) {
        viewModel.getViewModelScope().asyncCoroutineWithDefaults {
            viewModel.mediaUpdates.emit(VideoCompressionResult.Queued(messageRes = resId))
        }
    }

    /**
     * The percent is forwarded unchanged, with no clamping.
     */
    override fun updateVideoLoadingProgress(percent: Int) {
        viewModel.getViewModelScope().asyncCoroutineWithDefaults {
            viewModel.mediaUpdates.emit(VideoCompressionResult.Progress(percent = percent))
        }
    }

    /**
     * addMediaItem runs right away and does not wait for the Idle emission, so their order is not
     * guaranteed.
     */
    override fun videoReady(item: BodyPartItem) {
        viewModel.getViewModelScope().asyncCoroutineWithDefaults {
            viewModel.mediaUpdates.emit(VideoCompressionResult.Idle)
        }
        viewModel.addMediaItem(item)
    }
}
