package io.society.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.SocietyApplication;
import io.society.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The app's start for a user who has an account and is logged in (SplashStartTest: a fresh install). */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class ReturningUserStartTest {

    @Test
    public void aLoggedInUserLandsOnTheMainScreen() {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        long end = System.currentTimeMillis() + 20_000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
