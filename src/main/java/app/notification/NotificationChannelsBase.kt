package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes

abstract class NotificationChannelsBase(
    val context: Context,
    val notificationManager: NotificationManager = context
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
) {
    val audioAttributes: AudioAttributes =
        AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
    val channelGroups: MutableList<NotificationChannelGroup> by lazy {
        mutableListOf<NotificationChannelGroup>()
    }
    /**
     * Filled from the manager's registered channels on first read (a copy that this class may change).
     */
    val channels: MutableList<NotificationChannel> by lazy {
        notificationManager.getNotificationChannels().toMutableList()
    }

    /**
     * Runs in the base constructor before subclass properties exist; channelGroups is still empty
     * here, and channels holds what the manager already has.
     */
    init {
        notificationManager.createNotificationChannelGroups(channelGroups)
        notificationManager.createNotificationChannels(channels)
    }

    /**
     * Deletes every channel registered with the manager and forgets the cached list, so that none
     * is left behind once the app has been zeroized.
     */
    fun clearChannels() {
        notificationManager.notificationChannels.forEach { notificationManager.deleteNotificationChannel(it.id) }
        channels.clear()
    }

    abstract fun createChannelGroups()

    abstract fun buildNotification(context: Context, channel: String):
            Notification
}
