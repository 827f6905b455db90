package ui.signet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The application's notification channels: the high-alert channel in the alert group, the
// low-importance foreground channel in the default group, which the service notification uses.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void registersAlertAndForegroundChannels() {
        Context context = ApplicationProvider.getApplicationContext();
        NotificationHelper helper = new NotificationHelper(context);
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        NotificationChannel alert = manager.getNotificationChannel("22334455");
        NotificationChannel foreground = manager.getNotificationChannel("1122");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, alert.getImportance());
        assertEquals("3", alert.getGroup());
        assertEquals(NotificationManager.IMPORTANCE_LOW, foreground.getImportance());
        assertEquals("1", foreground.getGroup());
        assertNotNull(manager.getNotificationChannelGroup("3"));

        Notification notification = helper.buildNotification(context, context.getPackageName());
        assertEquals("1122", notification.getChannelId());
    }

    // Closing the app after zeroization deletes every channel it registered (AndroidOsAdapter.close).
    @Test
    public void clearChannelsDeletesTheRegisteredChannels() {
        Context context = ApplicationProvider.getApplicationContext();
        NotificationHelper helper = new NotificationHelper(context);
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        helper.clearChannels();

        assertEquals(0, manager.getNotificationChannels().size());
        assertEquals(0, helper.getChannels().size());
    }
}
