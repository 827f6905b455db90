package app.post.coroutines

import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel
import io.society.ui.communities.post.views.PostFragment

internal suspend fun bottomSheetResultContinuation(fragment: PostFragment, model: PostListItemViewModel) {
    // The removal event carries the post entity here and leaves the id argument null.
    fragment.postViewModel.setRemoveEvent(model.postEntity, null)
    fragment.postChanged = true
    fragment.onPostChanged()
}
