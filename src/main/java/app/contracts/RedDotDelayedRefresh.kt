package app.contracts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * Started when a NormeBex tab is opened: once the tab has stored its opening time, the NormeBex
 * dot is worked out again, so drops seen there no longer count.
 */
open class RedDotDelayedRefresh(
        private val presenter: MainContract,
        @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(500L)
        RedDotOnStarDropsResume(presenter, null).shouldTheRedDotBeShownOnStarDropsOnResume()
    }
}

/** The same refresh for the receiving tab. */
class RedDotDelayedRefresh2(presenter: MainContract, continuation: Continuation<*>?) :
        RedDotDelayedRefresh(presenter, continuation)
