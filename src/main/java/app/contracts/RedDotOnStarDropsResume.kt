/*
 * Decides once, when invoked, whether the star-drops red dot should show. It compares the stored
 * time the tab was last opened against unseen star drops.
 */
package app.contracts

import app.interactors.UnseenStarDropsCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

class RedDotOnStarDropsResume(
        private val presenter: MainContract,
        @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = shouldTheRedDotBeShownOnStarDropsOnResume()

    suspend fun shouldTheRedDotBeShownOnStarDropsOnResume() {
        // The value is Long.MIN_VALUE when no opened time has been stored.
        val openedTime = presenter.preferences.getLong(
                "io.society.ui.normebex.views.tabs.NormeBexTabFragment.opened", Long.MIN_VALUE)
        val weHaveNewStarDrops = withContext(presenter.chatListInteractor.coroutineDispatcher) {
            // The check runs on chatListInteractor's dispatcher, and its result is cast to
            // Boolean.
            UnseenStarDropsCheck(presenter.chatListInteractor, openedTime, null).invoke(this, null) as Boolean
        }
        presenter.navigationListener.showStarDropsRedDot(weHaveNewStarDrops)
    }
}
