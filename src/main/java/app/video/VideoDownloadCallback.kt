package app.video

import kotlinx.coroutines.launch

/**
 * Posts download outcomes to the listener and onResult inside viewModel.scope.
 */
class VideoDownloadCallback(
    private val viewModel: VideoViewModel,
    private val onResult: (Boolean) -> Unit
) : VideoLoadCallback {
    override fun onVideoDownloadError(e: Exception) {
        viewModel.scope.launch {
            viewModel.listener.onVideoStarted()
            onResult(false)
            viewModel.listener.onVideoCompleted()
        }
    }

    /**
     * Success reports no completion here.
     */
    override fun onVideoDownloaded() {
        viewModel.scope.launch {
            viewModel.listener.onVideoStarted()
            onResult(true)
        }
    }
}
