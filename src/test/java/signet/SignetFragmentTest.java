package signet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.wire.TestEngine;
import io.society.AppStartRunner;
import io.society.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The user's signet screen: sharing hands the signet QR, as a PNG, to the app the user picks. */
// own sandbox (AppStartRunner): FileProvider keeps the first test's cache directory for good
@RunWith(AppStartRunner.class)
@Config(application = android.app.Application.class)
public class SignetFragmentTest {

    @Test
    public void sharingSendsTheSignetAsAPicture() throws Exception {
        TestEngine.loggedIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        SignetFragment screen = new SignetFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();

        screen.requireView().findViewById(R.id.btnShareSignet).performClick();
        Intent chooser = null;
        long end = System.currentTimeMillis() + 20_000;
        while (chooser == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }

        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(activity.getCacheDir(), picture.getLastPathSegment()).length() > 0);
    }
}
