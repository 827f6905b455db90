/*
 * Clears the toolbar title, then sets it to the community title from the nav args if that title is
 * non-null. A ValidationException is logged only when logging is enabled, and the title is left
 * empty.
 */
package app.post.coroutines

import app.wire.ValidationException
import logging.Logger2
import io.society.customviews.SocietyToolbar
import io.society.ui.communities.post.views.PostFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateToolbarTitle(toolbar: SocietyToolbar, fragment: PostFragment) {
    toolbar.setToolbarTitle("")
    try {
        val communityTitle = fragment.navArgs.communityTitle
        // The title is read before this block on the calling context; the IO block only returns
        // it.
        val d: String? = withContext(Dispatchers.IO) {
            communityTitle
        }
        d?.let { toolbar.setToolbarTitle(it) }
    } catch (e: ValidationException) {
        if (Logger2.f() > 0) {
            Logger2.d(e, "There was an error getting the community title")
        }
    }
}
