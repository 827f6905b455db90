package connections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The connection list while it is open: a connection made meanwhile shows at once; a long-press revoke removes it. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class ConnectionListTest {

    private static void idleUntil(BooleanSupplier done, long waitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static int position(ConnectionListFragment list, TestPeer peer) {
        for (int i = 0; i < list.connectionAdapter.getItemCount(); i++) {
            if (peer.node.getFederationId().equals(((Conversation) list.connectionAdapter.items.get(i)).getFederationId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aConnectionMadeWhileTheListIsOpenShowsAndItsLongPressRevokeRemovesIt() throws Exception {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("io.society.activities.MainActivity_Open_with_view", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // The list's first fetch ends before the connection is made.
        idleUntil(() -> false, 2_000);
        ConnectionListFragment list = (ConnectionListFragment) main.mainFragment.getChildFragmentManager()
                .findFragmentById(R.id.fragment_container_view);

        // The peer answers this phone's salutation (SalutationClient's reply: its own record).
        TestPeer peer = new TestPeer();
        Message reply = new Message(Message.Command.requestRelationshipReply);
        reply.endpoint = peer.node;
        new EventTaskRunnable(new SalutationClient(peer.node.identity, false, null),
                peer.line(reply, EndpointManager.getSelfId())).run();
        idleUntil(() -> position(list, peer) >= 0, 20_000);
        assertTrue(position(list, peer) >= 0);

        RecyclerView grid = main.findViewById(R.id.listConnections);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(position(list, peer)).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnConfirm).performClick();
        idleUntil(() -> position(list, peer) < 0, 20_000);

        assertFalse(position(list, peer) >= 0);
        assertFalse(EndpointManager.hasEndpoint(peer.node.getEndpointId()));
    }
}
