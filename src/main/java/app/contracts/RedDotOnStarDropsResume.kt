package app.contracts

import kotlinx.coroutines.withContext

class RedDotOnStarDropsResume(
        private val presenter: MainContract
) {

    suspend fun shouldTheRedDotBeShownOnStarDropsOnResume() {
        // Falls back to Long.MIN_VALUE when the tab's open time was never stored.
        val openedTime = presenter.preferences.getLong(
                "io.society.ui.normebex.views.tabs.NormeBexTabFragment.opened", Long.MIN_VALUE)
        // The lookup runs on the interactor's dispatcher, and the dot is then set back on the
        // caller's context.
        val weHaveNewStarDrops = withContext(presenter.chatListInteractor.coroutineDispatcher) {
            presenter.chatListInteractor.hasNewStarDropsSince(openedTime)
        }
        presenter.navigationListener.showStarDropsRedDot(weHaveNewStarDrops)
    }
}
