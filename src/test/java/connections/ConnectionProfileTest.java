package connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.Message;
import app.endpoint.Capability;
import app.endpoint.EndpointManager;
import app.salutation.SalutationClient;
import app.video.events.EventTaskRunnable;
import app.wire.OSAdapter;
import app.wire.TestPeer;
import io.society.AppStartRunner;
import io.society.R;
import io.society.Screens;
import io.society.SocietyApplication;
import io.society.ui.MainActivity;
import io.society.ui.endpoint.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A connection's profile, opened from the connection list: its revoke ends the relationship, its outcast outcasts. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class ConnectionProfileTest {

    /** A connection made (the peer answers this phone's salutation), its profile opened by a tap on its tile in the list. */
    private static UserActivity profileOf(TestPeer peer) throws Exception {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
        Message reply = new Message(Message.Command.requestRelationshipReply);
        reply.endpoint = peer.node;
        new EventTaskRunnable(new SalutationClient(peer.node.identity, false, null),
                peer.line(reply, EndpointManager.getSelfId())).run();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("io.society.activities.MainActivity_Open_with_view", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        ConnectionListFragment list = (ConnectionListFragment) main.mainFragment.getChildFragmentManager()
                .findFragmentById(R.id.fragment_container_view);
        Screens.idleUntil(() -> list.connectionAdapter.getItemCount() == 1);
        RecyclerView grid = main.findViewById(R.id.listConnections);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent user = shadowOf(main).getNextStartedActivity();
        UserActivity profile = Robolectric.buildActivity(UserActivity.class, user).setup().get();
        Screens.idleUntil(() -> profile.findViewById(R.id.btnRevoke).isShown());
        return profile;
    }

    @Test
    public void theProfilesRevokeEndsTheRelationship() throws Exception {
        TestPeer peer = new TestPeer();
        UserActivity profile = profileOf(peer);
        profile.findViewById(R.id.btnRevoke).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnConfirm).performClick();
        Screens.idleUntil(profile::isFinishing);

        assertTrue(profile.isFinishing());
        assertFalse(EndpointManager.hasEndpoint(peer.node.getEndpointId()));
        assertFalse(EndpointManager.isOutcast(peer.node.getFederationId()));
    }

    @Test
    public void theProfilesOutcastOutcastsTheConnection() throws Exception {
        TestPeer peer = new TestPeer();
        UserActivity profile = profileOf(peer);
        profile.findViewById(R.id.btnOutcast).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnConfirm).performClick();
        Screens.idleUntil(profile::isFinishing);

        assertTrue(profile.isFinishing());
        assertFalse(EndpointManager.hasEndpoint(peer.node.getEndpointId()));
        assertTrue(EndpointManager.isOutcast(peer.node.getFederationId()));
        assertEquals(profile.getString(R.string.out_casted_endpoint, peer.node.getLabel()), ShadowToast.getTextOfLatestToast());
    }

    /** A connection whose only role is NormeBex is an iOS device: its profile shows the phone icon. */
    @Test
    public void anIosConnectionsProfileShowsThePhoneIcon() throws Exception {
        TestPeer peer = new TestPeer();
        peer.node.roles.add(Capability.normeBex);
        UserActivity profile = profileOf(peer);
        ImageView deviceType = profile.findViewById(R.id.ivUserDeviceType);
        Screens.idleUntil(() -> deviceType.getDrawable() != null);
        Drawable shown = deviceType.getDrawable();
        profile.findViewById(R.id.btnRevoke).performClick(); // the next case finds its own connection alone in the list
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnConfirm).performClick();
        Screens.idleUntil(profile::isFinishing);

        assertNotNull(shown);
        assertEquals(R.drawable.ic_device_phone, shadowOf(shown).getCreatedFromResId());
    }
}
