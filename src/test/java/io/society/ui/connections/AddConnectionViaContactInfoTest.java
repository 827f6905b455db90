package io.society.ui.connections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.projection.LookupService;
import app.projection.ProjectionBatch;
import app.wire.TestEngine;
import io.society.AppStartRunner;
import io.society.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Adding a connection by contact info: the typed e-mail address is looked up at the core; when no
 * member has it, the user is offered an e-mail invitation carrying the app's QR code.
 */
// own sandbox (AppStartRunner): FileProvider keeps the first test's cache directory for good
@RunWith(AppStartRunner.class)
@Config(application = android.app.Application.class)
public class AddConnectionViaContactInfoTest {

    @Test
    public void anAddressNoMemberHasGetsAnInvitationByEmail() throws Exception {
        TestEngine.loggedIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        AddConnectionViaContactInfoFragment screen = new AddConnectionViaContactInfoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        screen.onFirstShow();

        ((EditText) screen.requireView().findViewById(R.id.etAddContactInfoToInvite)).setText("ann@example.com");
        screen.requireView().findViewById(R.id.btnAddConnectionsViaContactInfoAccept).performClick();
        long end = System.currentTimeMillis() + 20_000;
        while (screen.contactInfoPresenter.contacts.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the core's answer to the lookup: no member has the address
        ProjectionBatch answer = new ProjectionBatch();
        answer.key = "io.society.ui.activity.connections.AddConnectionViaContactInfoFragment_ADD_VIA_EMAIL_TAG";
        LookupService.processResults(answer);

        Intent chooser = null;
        end = System.currentTimeMillis() + 20_000;
        while (chooser == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(chooser);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
