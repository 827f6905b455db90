package app.post.coroutines

import app.wire.OSAdapter
import io.society.ui.communities.communitylist.viewmodels.ActivePostViewModel
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel
import io.society.ui.communities.post.views.PostFragment

internal suspend fun bottomSheetUpdateContinuation(postBottomSheetViewModel: PostListItemViewModel?, fragment: PostFragment) {
    // A null view model skips the outcast but still sends the event and closes the screen.
    postBottomSheetViewModel?.let { OSAdapter.getInstance().revokeFederation(it.postID.domain, true) }
    // The owner's domain is sent only for an ActivePostViewModel; otherwise it is null.
    fragment.refreshViewModel.setRemoveEvent(null, (postBottomSheetViewModel as? ActivePostViewModel)?.postID?.domain)
    fragment.resetUi()
}
