package io.society.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import app.intent.SharedPrefs;
import app.keystore.HackTimeUnit;
import app.keystore.SecurityManager;
import app.wire.OSAdapter;
import dialogs.RatingsDialog;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.ui.common.views.SingleActivity;
import io.society.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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

    @Test
    public void theRatingPromptOpensAgainAYearOn() {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            assertTrue(engine.login(PASSWORD) != HackTimeUnit.fail);
        }
        SharedPrefs prefs = ((SocietyApplication) RuntimeEnvironment.getApplication()).getSharedPrefs();
        prefs.put(prefs.context.getString(R.string.show_subscribe_key), 2L, true); // no subscribe prompt this time
        long overAYearAgo = System.currentTimeMillis() - Duration.ofDays(366).toMillis();
        prefs.put(prefs.context.getString(R.string.initial_time_shown_ratings_dialog_key), overAYearAgo, true);
        prefs.put(prefs.context.getString(R.string.shown_ratings_dialog_key), 3, true); // shown three times then
        prefs.put(prefs.context.getString(R.string.show_ratings_key), 100L, true); // the hundredth opening

        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(prompt), prompt instanceof RatingsDialog && prompt.isShowing());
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
