package createpost

import app.postsummary.coroutines.PostUiStateObserver
import app.postsummary.coroutines.VideoStateObserver
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment

/**
 * The post editor's two jobs on its view's lifecycle, as its onViewCreated launches them. This one
 * follows the save's upload states (PostUiStateObserver: the progress bar, the chunk count, the
 * caches dropped on a failure) for as long as the view lives.
 */
suspend fun attemptInitializeCommunitiesList(fragment: CreateAndEditPostFragment) {
    PostUiStateObserver(fragment)()
}

/**
 * The other view job: follows the picked video's compression (VideoStateObserver: the progress
 * dialog, the error alerts) while the view is started.
 */
suspend fun updateEthereumBalance(fragment: CreateAndEditPostFragment) {
    VideoStateObserver(fragment)()
}
