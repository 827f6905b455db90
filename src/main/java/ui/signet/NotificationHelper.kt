package ui.signet

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import app.notification.ChannelGroupsSupplier
import app.notification.ChannelsSupplier
import app.notification.NotificationChannelsBase
import io.society.R

/**
 * The application's notification channels (SocietyApplication's applicationNotificationManager):
 * registers the groups and channels that ChannelGroupsSupplier and ChannelsSupplier describe, and
 * builds the notification that keeps the listener service in the foreground.
 */
class NotificationHelper(context: Context) : NotificationChannelsBase(context) {

    init {
        createChannelGroups()
    }

    @Suppress("UNCHECKED_CAST")
    override fun createChannelGroups() {
        val groups = ChannelGroupsSupplier(this).invoke() as List<NotificationChannelGroup>
        channelGroups.addAll(groups)
        notificationManager.createNotificationChannelGroups(groups)
        val newChannels = ChannelsSupplier(this).invoke() as List<NotificationChannel>
        notificationManager.createNotificationChannels(newChannels)
    }

    /** [channel] is the package whose launcher the notification opens (the service passes its own). */
    override fun buildNotification(context: Context, channel: String): Notification {
        val launch = context.packageManager.getLaunchIntentForPackage(channel)
        return NotificationCompat.Builder(context, FOREGROUND_CHANNEL)
            .setSmallIcon(R.drawable.ic_society_final_logo)
            .setContentTitle(context.getString(R.string.system_notification_foreground_title))
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .setContentIntent(launch?.let {
                PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE)
            })
            .build()
    }

    companion object {
        /** The low-importance channel of ChannelsSupplier. */
        const val FOREGROUND_CHANNEL = "1122"
    }
}
