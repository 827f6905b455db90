/*
 * Turns video compression callbacks into VideoCompressionResult values emitted on the view model's
 * mediaUpdates flow. Each callback launches a coroutine in viewModelScope because emit suspends
 * and the callbacks do not, so pending emissions stop if that scope is cancelled.
 */
package app.community.postsummary

import app.content.CompressionCallback
import app.content.VideoCompressionResult
import kotlinx.coroutines.launch
import app.message.BodyPartItem
import androidx.lifecycle.viewModelScope
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel

// Forwards video controller events to the view model's media update stream.
class VideoControllerListener(
    private val viewModel: CreateAndEditPostViewModel
) : CompressionCallback {

    override fun showError(message: String) {
        viewModel.viewModelScope.launch {
            viewModel.mediaUpdates.emit(VideoCompressionResult.Error(message))
        }
    }

    override fun showMessage(message: String) {
        viewModel.viewModelScope.launch {
            viewModel.mediaUpdates.emit(VideoCompressionResult.Error(message))
        }
    }

    override fun showMessageRes(resId: Int) {
        viewModel.viewModelScope.launch {
            // The resource id is passed through as Queued, not resolved to text, so whoever
            // collects mediaUpdates does the string lookup.
            viewModel.mediaUpdates.emit(VideoCompressionResult.Queued(resId))
        }
    }

    override fun setProgress(percent: Int) {
        viewModel.viewModelScope.launch {
            viewModel.mediaUpdates.emit(VideoCompressionResult.Progress(percent))
        }
    }

    override fun onVideoReady(item: BodyPartItem) {
        viewModel.viewModelScope.launch {
            viewModel.mediaUpdates.emit(VideoCompressionResult.Idle.INSTANCE)
        }
        // addMediaItem runs outside the launched coroutine, so the item is added without waiting
        // for the Idle emission to be delivered.
        viewModel.addMediaItem(item)
    }
}
