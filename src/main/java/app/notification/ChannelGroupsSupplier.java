/*
 * A no-argument Kotlin function object that, on each invoke, builds a new list of two
 * NotificationChannelGroup objects with fixed ids and display names.
 */
package app.notification;
import kotlin.jvm.functions.Function0;

import android.app.NotificationChannelGroup;

import kotlin.jvm.internal.Lambda;

public final class ChannelGroupsSupplier extends Lambda implements Function0 {
    public final NotificationChannelsBase owner;

    public ChannelGroupsSupplier(NotificationChannelsBase owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        // Ids "1" and "3" are the group ids that ChannelsSupplier assigns to its channels, so the
        // two must stay in step.
        return kotlin.collections.CollectionsKt.listOf(new NotificationChannelGroup[]{new NotificationChannelGroup("1", "Default"),
                new NotificationChannelGroup("3", "Society Alert Notifications")});
    }
}
