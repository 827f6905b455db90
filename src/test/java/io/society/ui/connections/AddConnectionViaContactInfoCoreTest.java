package io.society.ui.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.dispatch.CoreNode;
import app.dispatch.Transporter;
import app.message.ContactItem;
import io.society.AppStartRunner;
import io.society.R;
import io.society.Screens;
import io.society.SocietyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Adding a connection by contact info with the core running on this machine (README: the core on
 * this machine): the typed address is looked up by the MCP, which holds it for another user's phone,
 * and the screen turns to that member (its signet, for the salutation) rather than to an invitation.
 * The phone book sends the same lookup (LookupInteractor.startInitialContactsProjection).
 */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class AddConnectionViaContactInfoCoreTest {

    @Test
    public void anAddressTheMcpHoldsIsFoundAsThatMember() throws Exception {
        try (CoreNode mcp = new CoreNode("mcp", "127.0.0.4", "backend.example");
             CoreNode replicator = new CoreNode("replicator", "127.0.0.2", "core.backend.example");
             CoreNode bob = new CoreNode("app.wire.PhoneNode", "human", "127.0.0.5", "bob@example.org")) {
            try {
                CoreNode.login("sunshine", "ann@example.org").onVisible();
                Screens.idleUntil(Transporter.Holder.INSTANCE::isReplicatorConnected);

                AddConnectionViaContactInfoActivity screen = AddConnectionViaContactInfoTest.send("bob@example.org");
                AddConnectionViaContactInfoFragment form = (AddConnectionViaContactInfoFragment)
                        screen.getSupportFragmentManager().findFragmentById(R.id.fcvAddViaContactInfo);
                Screens.idleUntil(() ->
                        form.contactInfoPresenter.contacts.values().stream().anyMatch(ContactItem::hasSignets));
                ContactItem found = form.contactInfoPresenter.contacts.values().iterator().next();
                assertTrue(found.hasSignets());
                assertEquals(bob.endpointId, found.signets.get(0).endpointId.toString());
                assertNull(shadowOf(screen).getNextStartedActivity()); // no invitation by e-mail
            } finally {
                CoreNode.offline();
            }
        }
    }
}
