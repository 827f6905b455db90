package app.communities.actions

import io.society.ui.communities.viewmodels.CommunityContentListViewModel
import kotlinx.coroutines.flow.Flow

/** Whether the engine's core is connected: each (re)connection lets the list retry a failed load. */
internal val CommunityContentListViewModel.shouldRefresh: Flow<Boolean>
    get() = connectedFlow

/** Whether the list's last load failed (LoadStateHandler sets it from each refresh state). */
internal val CommunityContentListViewModel.shouldListenerUpdateOnRefresh: Boolean
    get() = hasErrorState
