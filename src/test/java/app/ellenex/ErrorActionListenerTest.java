package app.ellenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import io.society.miviVia.android.sdk.ui.UnableToRunMiviViaApplicationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ADB warning's buttons: developer settings in a new task, or close; both leave the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ErrorActionListenerTest {

    @Test
    public void settingsButtonOpensDeveloperSettingsAndCloses() {
        UnableToRunMiviViaApplicationActivity activity = Robolectric.buildActivity(UnableToRunMiviViaApplicationActivity.class).create().get();
        new ErrorActionListener(activity, 0).onClick(new View(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonOnlyCloses() {
        UnableToRunMiviViaApplicationActivity activity = Robolectric.buildActivity(UnableToRunMiviViaApplicationActivity.class).create().get();
        new ErrorActionListener(activity, 1).onClick(new View(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
