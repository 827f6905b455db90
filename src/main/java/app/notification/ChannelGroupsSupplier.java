package app.notification;

import android.app.NotificationChannelGroup;

import kotlin.jvm.internal.j_2;

public final class ChannelGroupsSupplier extends j_2 implements nh.a_2 {
    public final NotificationChannelsBase owner;

    public ChannelGroupsSupplier(NotificationChannelsBase owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        // Group ids "1" and "3" are the ones the channels pass to setGroup, so both lists must
        // stay in step.
        return we.a_2.E(new NotificationChannelGroup[]{new NotificationChannelGroup("1", "Default"),
                new NotificationChannelGroup("3", "Society Alert Notifications")});
    }
}
