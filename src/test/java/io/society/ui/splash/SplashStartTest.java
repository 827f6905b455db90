package io.society.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import io.society.SocietyApplication;
import io.society.miviVia.android.sdk.zeroization.ZeroizationActivity;
import io.society.ui.endpoint.creation.onboarding.views.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import io.society.AppStartRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class SplashStartTest {

    @Test
    public void freshInstallLandsOnOnboarding() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = awaitNextActivity(splash);
        assertNotNull(next);
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aWipeUnderWayLeadsToTheZeroizationScreen() {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("io.society.miviVia.android.sdk.zeroization.ZeroizationBroadcastReceiver_NAME_PREFS", 0)
                .edit()
                .putBoolean("io.society.miviVia.android.sdk.zeroization.ZeroizationBroadcastReceiver_IS_RUNNING", true)
                .commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ZeroizationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The splash moves on once its logo animation has loaded and played (a background load). */
    private static Intent awaitNextActivity(SplashActivity splash) {
        long end = System.currentTimeMillis() + 20_000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = Shadows.shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return next;
    }
}
