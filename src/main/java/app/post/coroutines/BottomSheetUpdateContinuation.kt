package app.post.coroutines

import io.society.ui.communities.communitylist.viewmodels.ActivePostViewModel
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel
import io.society.ui.communities.post.views.PostFragment

internal suspend fun bottomSheetUpdateContinuation(postBottomSheetViewModel: PostListItemViewModel?, fragment: PostFragment) {
    // A null view model skips the store update but still sends the event and notifies.
    postBottomSheetViewModel?.postStore?.updatePost(postBottomSheetViewModel.postEntity.postId, true)
    // The id is sent only for an ActivePostViewModel; otherwise it is null.
    fragment.postViewModel.setRemoveEvent(null, (postBottomSheetViewModel as? ActivePostViewModel)?.postEntity?.postId)
    fragment.onPostChanged()
}
