package app.post.coroutines

import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel
import io.society.ui.communities.post.views.PostFragment

internal suspend fun bottomSheetResultContinuation(fragment: PostFragment, model: PostListItemViewModel) {
    // The removal event carries the post's id here and leaves the domain argument null.
    fragment.refreshViewModel.setRemoveEvent(model.postID, null)
    // The screen changed the post itself, so it closes without the no-longer-valid dialog.
    fragment.resetUi()
}
