package io.society.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import app.keystore.SecurityManager;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.SocietyApplication;
import io.society.ui.common.views.SingleActivity;
import io.society.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The main screen as the system brings it back or opens it again later. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class MainActivityTest {

    private static final String PASSWORD = "Correct-Horse-7-battery";

    @Test
    public void aMainScreenRestoredWithNobodyLoggedInEndsAndTheSplashRoutesToLogin() {
        OSAdapter engine = OSAdapter.getInstance();
        engine.login(PASSWORD);
        SecurityManager.getInstance().shutdown(); // the process was killed in the background
        engine.loggedIn = false;

        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).create().start();
        assertTrue(restored.get().isFinishing()); // the system resumes no finished activity
        Intent next = shadowOf(restored.get()).getNextStartedActivity();
        while (next != null && !SplashActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(restored.get()).getNextStartedActivity(); // the subscribe prompt's billing screen first
        }
        assertNotNull(next);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        Intent login = awaitNextActivity(splash);
        assertNotNull(login);
        assertEquals(SingleActivity.class.getName(), login.getComponent().getClassName());
    }

    /** Background work (the splash's logo load, the vault check) ends on the main looper. */
    private static Intent awaitNextActivity(Activity activity) {
        long end = System.currentTimeMillis() + 20_000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
