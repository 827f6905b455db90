package io.society.ui.connections;

import static io.society.Screens.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.dispatch.TestReplicator;
import app.projection.LookupService;
import app.projection.ProjectionBatch;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a connection by contact info, as the add-connection screen's button opens it: the typed
 * e-mail address is looked up at the core; when no member has it, the user is offered an e-mail
 * invitation carrying the app's QR code; when no core can be reached, the user is told.
 */
// own sandbox (AppStartRunner): FileProvider keeps the first test's cache directory for good
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class AddConnectionViaContactInfoTest {

    /** The contact-info screen that the add-connection screen opens, with the address typed and sent. */
    static AddConnectionViaContactInfoActivity send(String address) {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
        AddConnectionActivity add = Robolectric.buildActivity(AddConnectionActivity.class).setup().get();
        add.findViewById(R.id.btnAddConnectionsViaPhoneNumber).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        AddConnectionViaContactInfoActivity screen =
                Robolectric.buildActivity(AddConnectionViaContactInfoActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.etAddContactInfoToInvite)).setText(address);
        screen.findViewById(R.id.btnAddConnectionsViaContactInfoAccept).performClick();
        return screen;
    }

    @Test
    public void anAddressNoMemberHasGetsAnInvitationByEmail() throws Exception {
        try (TestReplicator core = new TestReplicator(true)) {
            AddConnectionViaContactInfoActivity screen = send("ann@example.com");
            AddConnectionViaContactInfoFragment form = (AddConnectionViaContactInfoFragment)
                    screen.getSupportFragmentManager().findFragmentById(R.id.fcvAddViaContactInfo);
            idleUntil(() -> !form.contactInfoPresenter.contacts.isEmpty());
            // the core's answer to the lookup: no member has the address
            ProjectionBatch answer = new ProjectionBatch();
            answer.key = "io.society.ui.activity.connections.AddConnectionViaContactInfoFragment_ADD_VIA_EMAIL_TAG";
            LookupService.processResults(answer);

            Intent[] chooser = new Intent[1];
            idleUntil(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null);
            assertNotNull(chooser[0]);
            Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertArrayEquals(new String[] {"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void theUserIsToldWhenNoCoreCanBeReached() throws Exception {
        AddConnectionViaContactInfoActivity screen = send("bob@example.com");

        idleUntil(() -> "failedNoReplicator".equals(ShadowToast.getTextOfLatestToast())
                && screen.findViewById(R.id.fslAddViaContactInfo).getVisibility() == View.GONE);
        assertEquals("failedNoReplicator", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.fslAddViaContactInfo).getVisibility());
    }
}
