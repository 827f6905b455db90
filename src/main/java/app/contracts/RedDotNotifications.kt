/*
 * Keeps the notifications red dot in step with the unread notification count for as long as the
 * presenter's contractScope stays active.
 */
package app.contracts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import app.notifications3.SocietyNotificationManager

class RedDotNotifications(
        private val presenter: MainContract,
        @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = shouldTheRedDotBeShownOnNotifications()

    suspend fun shouldTheRedDotBeShownOnNotifications() {
        // The call to launch returns at once, so invoke finishes before any count is collected.
        // Collection then keeps going in the presenter's scope.
        presenter.contractScope.launch {
            SocietyNotificationManager.unreadCount.collect {
                presenter.navigationListener.showNotificationsRedDot(it > 0)
            }
        }
    }
}
