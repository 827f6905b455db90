/*
 * Loads the video body part on the IO dispatcher and feeds its content to the MediaPlayer through
 * a ByteArrayMediaDataSource. The same source also feeds a MediaMetadataRetriever, whose first
 * frame size is passed to onSeekTo. Outcomes go through onResult: false when no body part exists
 * or an IllegalStateException is thrown, otherwise whatever the VideoDownloadCallback later
 * reports.
 */
package app.video

import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VideoViewModel.setVideoDataSource(
    player: MediaPlayer,
    onResult: (Boolean) -> Unit
) {
    listener.onVideoPrepared()
    val videoBodyPart = withContext(Dispatchers.IO) {
        interactor.loadVideoBodyPart()
    }
    if (videoBodyPart != null) {
        try {
            videoBodyPart.content.apply {
                ByteArrayMediaDataSource(this, null, 6).run {
                    player.setDataSource(this)
                    // Built on every call, but installed as listener only when the download thread
                    // is started.
                    val callback = VideoDownloadCallback(this@setVideoDataSource, onResult)
                    // The download thread is started only once per data source
                    if (!downloadStarted) {
                        listener = callback
                        Thread(downloadRunnable).start()
                        downloadStarted = true
                    }
                    val metaData: MediaMetadataRetriever = withContext(Dispatchers.IO) {
                        MediaMetadataRetriever().apply { setDataSource(this@run) }
                    }
                    try {
                        this@setVideoDataSource.listener.onSeekTo(
                            metaData.getFrameAtTime()?.height,
                            metaData.getFrameAtTime()?.width
                        )
                    } finally {
                        // In finally, so the retriever is released even if onSeekTo throws.
                        metaData.release()
                    }
                }
            }
        } catch (e: IllegalStateException) {
            // Same failure order as the missing-body branch: started, result false, then
            // completed.
            listener.onVideoStarted()
            onResult(false)
            listener.onVideoCompleted()
        }
    } else {
        // With no body part, onResult reports false.
        listener.onVideoStarted()
        onResult(false)
        listener.onVideoCompleted()
    }
}
