package createpost

import app.community.postsummary.PostEditInitCoroutine
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fills the editor's form from the post it edits (PostEditInitCoroutine: title, body, rating,
 * replies flag and media); when a post is being created only the community title is set. Runs on
 * the main thread, since the form's LiveData are set directly.
 */
suspend fun fetchContentOfPost(fragment: CreateAndEditPostFragment) {
    val viewModel = fragment.viewModel
    @Suppress("UNCHECKED_CAST")
    val fill = PostEditInitCoroutine(viewModel, viewModel.miviVia, null) as suspend CoroutineScope.() -> Unit
    withContext(Dispatchers.Main, fill)
}
