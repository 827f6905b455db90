package app.contracts

import kotlinx.coroutines.launch
import app.notifications3.SocietyNotificationManager

class RedDotNotifications(
        private val presenter: MainContract
) {

    suspend fun shouldTheRedDotBeShownOnNotifications() {
        // Collection runs in contractScope, so this returns at once and the dot keeps updating
        // until that scope ends.
        presenter.contractScope.launch {
            SocietyNotificationManager.countFlow.collect {
                presenter.navigationListener.showNotificationsRedDot(it > 0)
            }
        }
    }
}
