/*
 * Passes the refresh event with a null post id to the refresh view model, then reloads the
 * fragment's community content, logging first when the log level is above zero.
 */
package app.communities.actions

import app.endpoint.FederationID
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment
import logging.Logger

suspend fun collectRefreshSummary(
    fragment: CommunityContentListFragment,
    refreshEvent: FederationID?
) {
    if (Logger.Level > 0)
        Logger.log(null, "handleEvent : content is owner and therefore should set fedId again and go back")
    fragment.refreshViewModel.setRemoveEvent(postId = null, refreshEvent)
    fragment.refreshCommunityContent()
}
