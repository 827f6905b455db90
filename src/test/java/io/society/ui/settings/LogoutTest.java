package io.society.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.keystore.HackTimeUnit;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.EndsTheProcess;
import io.society.R;
import io.society.SocietyApplication;
import io.society.miviVia.android.sdk.ClearActivity;
import io.society.miviVia.android.sdk.MiviViaListenerService;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Settings → Logout: the app's screens close, a clear screen leaves the recent tasks, the listener
 * service stops and the process ends (so the next start asks for the password). The test runs in a
 * JVM of its own (EndsTheProcess) and holds the exit.
 */
@Category(EndsTheProcess.class)
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class LogoutTest {

    @Test
    public void logoutClosesTheScreensStopsTheServiceAndEndsTheProcess() {
        assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RootSettingsFragment root = (RootSettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);

        assertEquals(0, EndsTheProcess.exitStatusOf(() -> {
            root.findPreference(settings.getString(R.string.logout_key)).performClick();
            assertTrue(settings.isFinishing());
            Intent clear = shadowOf(settings).getNextStartedActivity();
            assertEquals(ClearActivity.class.getName(), clear.getComponent().getClassName());
            assertTrue(Robolectric.buildActivity(ClearActivity.class, clear).setup().get().isFinishing());
            Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            assertEquals(MiviViaListenerService.class.getName(), stopped.getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idle(); // the exit is posted last
        }, "the app goes on after the logout"));
    }
}
