/*
 * Relays a load outcome by launching on the view model's mScope. An error reports false and then
 * completion, while success reports true without calling onVideoCompleted.
 */
package app.video

import kotlinx.coroutines.launch

class VideoDownloadCallback(
    private val viewModel: VideoViewModel,
    private val onResult: (Boolean) -> Unit
) : VideoLoadCallback {
    override fun onError(e: Exception) {
        viewModel.mScope.launch {
            viewModel.listener.onVideoStarted()
            onResult(false)
            viewModel.listener.onVideoCompleted()
        }
    }

    override fun onSuccess() {
        viewModel.mScope.launch {
            viewModel.listener.onVideoStarted()
            onResult(true)
        }
    }
}
