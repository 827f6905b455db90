/*
 * Handles a broadcast carrying CLEARED_MANDATORY_UPDATE_DISMISS_ACTION by cancelling notification
 * 43770 through the application's notification manager. The manager is looked up again on every
 * broadcast, and any other action makes onReceive throw.
 */
package io.society.miviVia.android.sdk.notifications.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.listener.MiviViaApplication
import app.notification.NotificationChannelsBase

class NotificationDismissReceiver : BroadcastReceiver() {
    private lateinit var wsNotificationManager: NotificationChannelsBase

    override fun onReceive(context: Context, intent: Intent) {
        // The application must be a MiviViaApplication, or this cast throws.
        wsNotificationManager = (context.applicationContext as MiviViaApplication).applicationNotificationManager

        when (intent.action) {
            CLEARED_MANDATORY_UPDATE_DISMISS_ACTION -> {
                wsNotificationManager.notificationManager.cancel(43770)
            }

            else -> {
                throw IllegalArgumentException("Something tried calling the dismiss receiver but is using the incorrect action.")
            }
        }
    }

    companion object {
        private const val DISMISS_ACTION = "io.society.miviVia.android.sdk."
        /**
         * A sender must use exactly this string, the shared prefix plus the receiver suffix, to
         * reach the cancel branch.
         */
        const val CLEARED_MANDATORY_UPDATE_DISMISS_ACTION = "${DISMISS_ACTION}NotificationDismissReceiver_CLEARED_MANDATORY_UPDATE_DISMISS_ACTION" // notification for related mandatory update cleared
    }
}
