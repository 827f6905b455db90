/*
 * Handles the mandatory-update broadcast: it posts a notification that opens
 * MandatoryUpdateActivity, then starts ClearActivity or MandatoryUpdateActivity depending on
 * whether the application is initialized, and finally marks OSAdapter as logged out. A null
 * intent, action or context makes it do nothing, while any other action throws
 * IllegalArgumentException.
 */
package app.listener

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.wire.OSAdapter
import io.society.R
import io.society.miviVia.android.sdk.ClearActivity
import io.society.miviVia.android.sdk.notifications.system.NotificationDismissReceiver
import io.society.miviVia.android.sdk.ui.mandatory.update.MandatoryUpdateActivity

class MandatoryUpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.also { i ->
            i.action?.also { receivedAction ->
                when (receivedAction) {
                    "io.society.OpenSocietyReceiver_MANDATORY_UDPATE_REQUIRED_ACTION" -> {
                        context?.also { c ->
                            val miviViaApplication = c.applicationContext as MiviViaApplication
                            (miviViaApplication.applicationNotificationManager).also { anm ->
                                val smallText = anm.context.getString(R.string.mandatory_update_notification_small_text)
                                val bigText = anm.context.getString(R.string.mandatory_update_notification_big_text)
                                val tickerText = anm.context.getString(R.string.mandatory_update_notification_ticker)
                                // FLAG_ONE_SHOT lets this intent fire once; it is shared by the
                                // notification tap and the wearable open action below.
                                val contentIntent = PendingIntent.getActivity(
                                    anm.context,
                                    1,
                                    Intent(anm.context, MandatoryUpdateActivity::class.java),
                                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                                )
                                // Uses a fixed channel id; auto-cancel removes the notification
                                // once it is tapped.
                                val builder = NotificationCompat.Builder(anm.context, "22334455")
                                    .setStyle(NotificationCompat.BigTextStyle().bigText(bigText))
                                    .setSmallIcon(R.drawable.ic_warning)
                                    .setContentTitle(smallText)
                                    .setTicker(tickerText)
                                    .setContentIntent(contentIntent)
                                    .setAutoCancel(true)
                                    .setDefaults(8)
                                // Swiping the notification away sends this action to
                                // NotificationDismissReceiver through its own one-shot broadcast
                                // intent.
                                val dismissIntent = Intent(anm.context, NotificationDismissReceiver::class.java)
                                    .setAction("io.society.miviVia.android.sdk.NotificationDismissReceiver_CLEARED_MANDATORY_UPDATE_DISMISS_ACTION")
                                builder.setDeleteIntent(
                                    PendingIntent.getBroadcast(
                                        anm.context,
                                        123,
                                        dismissIntent,
                                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                                    )
                                )
                                val openAction = NotificationCompat.Action.Builder(
                                    R.drawable.ic_warning,
                                    anm.context.getString(R.string.open),
                                    contentIntent
                                ).build()
                                // The open action is the only action added to the extender, so
                                // content action index 0 refers to it.
                                builder.extend(NotificationCompat.WearableExtender().addAction(openAction).setContentAction(0))
                                // The notification id is fixed, so a repeated broadcast replaces
                                // the earlier notification instead of adding another.
                                anm.notificationManager.notify(43770, builder.build())
                            }
                            val nm = miviViaApplication
                            // When the application is not initialized the user is sent to
                            // ClearActivity, otherwise to the update screen; both clear the
                            // existing task, and NEW_TASK is required because a receiver's context
                            // is not an activity.
                            if (!nm.initialized) {
                                context.startActivity(Intent(context, ClearActivity::class.java).apply{
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                            Intent.FLAG_ACTIVITY_NEW_TASK)
                                })
                            }
                            else{
                                c.startActivity(Intent(c, MandatoryUpdateActivity::class.java).apply{
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                            Intent.FLAG_ACTIVITY_NEW_TASK)
                                })
                            }
                            // Runs after either activity start, on the OSAdapter singleton.
                            OSAdapter.getInstance().loggedIn = false

                        }
                    }
                    else -> throw IllegalArgumentException("MandatoryUpdateReceiver received intent with action $receivedAction that it is not intended to handle.")
                }
            }
        }
    }

}
