package app.communities.actions

import android.view.MenuItem
import androidx.lifecycle.asFlow
import io.society.R
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment

/**
 * Suspends until isMemberLive's flow ends, and each value swaps the menu icon.
 */
suspend fun collectFollowIcon(fragment: CommunityContentListFragment, item: MenuItem) {
    fragment.contentViewModel.isMemberLive.asFlow().collect {
        item.setIcon(if (it) R.drawable.ic_followed else R.drawable.ic_not_followed)
    }
}
