/*
 * Resets the post editor's video compression state by emitting the Idle result on its mediaUpdates
 * flow.
 */
package app.community.postsummary

import app.content.VideoCompressionResult
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel

suspend fun CreateAndEditPostViewModel.cancelVideoCompressionCoroutine() {
    mediaUpdates.emit(VideoCompressionResult.Idle.INSTANCE)
}
