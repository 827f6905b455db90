package io.society.ui.communities.postsummarylist

import logging.Logger2

/* Tells the shared view model about the saved post: an update event for an edited post, an insert
event for a newly created post whose ID is known, and a blanket refresh otherwise.
*/
suspend fun CreateAndEditPostFragment.postFinishCoroutine() {
    // An edited post ID takes priority; createdPostId is only consulted when editing is not in
    // progress.
    if (viewModel.editedPostId != null) {
        (sharedViewModel).setUpdateEvent(viewModel.editedPostId!!)
    } else {
        val postID = viewModel.createdPostId.value
        if (postID != null) {
            // Skips building the message when no logger is registered.
            if (Logger2.loggerCount() > 0) {
                Logger2.log(null, "calling insert on newly created post = $postID")
            }
            //if valid ID then send out insert event
            sharedViewModel.setInsertEvent(postID)
        } else {
            if (Logger2.loggerCount() > 0) {
                Logger2.log(null, "calling blanket refresh for newly created post")
            }
            sharedViewModel.setBlanketRefreshEvent()
        }
    }
}
