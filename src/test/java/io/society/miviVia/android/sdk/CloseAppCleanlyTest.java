package io.society.miviVia.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import io.society.miviVia.android.sdk.zeroization.ZeroizationActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The close action clears cropped images from the cache and opens the zeroization screen to kill the app. */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class CloseAppCleanlyTest {

    @Test
    public void closeActionClearsCroppedImagesAndStartsTheKill() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cropped = new File(app.getCacheDir(), "cropped12.jpg");
        File kept = new File(app.getCacheDir(), "other.jpg");
        assertTrue(cropped.createNewFile());
        assertTrue(kept.createNewFile());

        new CloseAppCleanly().onReceive(app, new Intent("io.society.miviVia.android.sdk.CloseAppCleanly"));

        assertFalse(cropped.exists());
        assertTrue(kept.exists());
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ZeroizationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("kill", 0));
    }

    @Test
    public void otherActionsDoNothing() {
        Application app = RuntimeEnvironment.getApplication();
        new CloseAppCleanly().onReceive(app, new Intent("other"));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
