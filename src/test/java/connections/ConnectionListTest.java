package connections;

import static io.society.Screens.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.Message;
import app.endpoint.EndpointManager;
import app.salutation.SalutationClient;
import app.video.events.EventTaskRunnable;
import app.wire.OSAdapter;
import app.wire.TestPeer;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.ui.MainActivity;
import society.conversation.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The connection list while it is open: a connection made meanwhile shows at once; a long-press revoke removes it; the search filters it by name. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class ConnectionListTest {

    private static int position(ConnectionListFragment list, TestPeer peer) {
        for (int i = 0; i < list.connectionAdapter.getItemCount(); i++) {
            if (peer.node.getFederationId().equals(((Conversation) list.connectionAdapter.items.get(i)).getFederationId())) {
                return i;
            }
        }
        return -1;
    }

    private static void login() {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
    }

    /** The main screen opened on the connections (logged in); the list's first fetch ended. */
    private static MainActivity openList() throws InterruptedException {
        login();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("io.society.activities.MainActivity_Open_with_view", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        idleUntil(() -> false, 2_000);
        return main;
    }

    /** A connection named so: the peer answers this phone's salutation (SalutationClient's reply: its own record). */
    private static TestPeer connect(String name) throws Exception {
        TestPeer peer = new TestPeer();
        peer.node.label = name;
        Message reply = new Message(Message.Command.requestRelationshipReply);
        reply.endpoint = peer.node;
        new EventTaskRunnable(new SalutationClient(peer.node.identity, false, null),
                peer.line(reply, EndpointManager.getSelfId())).run();
        return peer;
    }

    @Test
    public void aConnectionMadeWhileTheListIsOpenShowsAndItsLongPressRevokeRemovesIt() throws Exception {
        MainActivity main = openList();
        ConnectionListFragment list = (ConnectionListFragment) main.mainFragment.getChildFragmentManager()
                .findFragmentById(R.id.fragment_container_view);

        TestPeer peer = connect("Ann");
        idleUntil(() -> position(list, peer) >= 0, 20_000);
        assertTrue(position(list, peer) >= 0);

        RecyclerView grid = main.findViewById(R.id.listConnections);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(position(list, peer)).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnConfirm).performClick();
        idleUntil(() -> position(list, peer) < 0, 20_000);

        assertFalse(position(list, peer) >= 0);
        assertFalse(EndpointManager.hasEndpoint(peer.node.getEndpointId()));
    }

    @Test
    public void theSearchListsTheConnectionsWhoseNameHasTheText() throws Exception {
        login();
        TestPeer ann = connect("Ann Lee");
        TestPeer bob = connect("Bob Ray");
        MainActivity main = openList();
        ConnectionListFragment list = (ConnectionListFragment) main.mainFragment.getChildFragmentManager()
                .findFragmentById(R.id.fragment_container_view);
        idleUntil(() -> position(list, ann) >= 0 && position(list, bob) >= 0, 20_000);

        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.mainToolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("ann", false);
        idleUntil(() -> position(list, bob) < 0, 5_000);

        assertTrue(position(list, ann) >= 0);
        assertFalse(position(list, bob) >= 0);
    }
}
