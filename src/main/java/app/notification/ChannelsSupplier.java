/*
 * A no-argument Kotlin function object that, on each invoke, builds two notification channels and
 * returns them as a list. Titles and the description come from string resources read through the
 * owner's context. Each channel joins one of the group ids created by ChannelGroupsSupplier, so
 * those ids must match.
 */
package app.notification;
import kotlin.jvm.functions.Function0;

import android.app.NotificationChannel;

import kotlin.jvm.internal.Lambda;

public final class ChannelsSupplier extends Lambda implements Function0 {
    public final NotificationChannelsBase owner;

    public ChannelsSupplier(NotificationChannelsBase owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        NotificationChannelsBase owner = this.owner;
        NotificationChannel[] channels = new NotificationChannel[2];
        // High-importance channel for alerts
        NotificationChannel alertChannel = new NotificationChannel("22334455",
                owner.getContext().getString(io.society.R.string.system_notification_high_alert_title), 4);
        // The constructor's third argument, 4, is NotificationManager.IMPORTANCE_HIGH; the calls
        // below only configure the object and do not register it.
        alertChannel.enableLights(true);
        alertChannel.enableVibration(true);
        alertChannel.setDescription(owner.getContext().getString(io.society.R.string.system_notification_high_alert_description));
        alertChannel.setGroup("3");
        channels[0] = alertChannel;
        // Low-importance channel for the foreground notification
        NotificationChannel foregroundChannel = new NotificationChannel("1122",
                owner.getContext().getString(io.society.R.string.system_notification_foreground_title), 2);
        // The 2 passed above is IMPORTANCE_LOW; badges are turned off for this channel.
        foregroundChannel.setGroup("1");
        foregroundChannel.setShowBadge(false);
        channels[1] = foregroundChannel;
        // Index 0 holds the alert channel and index 1 the foreground channel.
        return kotlin.collections.CollectionsKt.listOf(channels);
    }
}
