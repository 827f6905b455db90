package io.society.ui.normebex.views.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.databinding.ActionButtonsBinding;
import app.dispatch.Message;
import app.dispatch.PacketContainer;
import app.dispatch.Transporter;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.keystore.HackTimeUnit;
import app.message2.BodyPart;
import app.message2.ContentBuilder;
import app.message2.Envelope;
import app.message2.FileType;
import app.messaging.Conversation;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.model.NormeBexTransferItem;
import app.model.TransferState;
import app.wire.OSAdapter;
import app.wire.TestPeer;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The NormeBex tabs of the main screen: a connection's drop received, a drop sent to a connection. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class NormeBexTabsTest {

    // A connection's drop (its chunks already here, as its putMessage leaves them) shows in the
    // receive tab waiting; accepting it there brings the file into Download/StarDrops.
    @Test
    public void theReceiveTabShowsAConnectionsDropItsAcceptAndItsCompletion() throws Exception {
        TestPeer friend = loggedInWithConnection();
        Envelope file = rootChunk(sendDrop("plans.pdf", FileType.pdf, "the plans", friend.node.getFederationId()));
        file = Envelope.fromJsonObject(file.toJsonObject());
        file.owner = friend.node.getEndpointId();
        Conversation drop = new Conversation(friend.node, "plans.pdf", null, null, ProductArea.normeBex, null,
                new app.message2.Message(new BodyPart(file)));
        drop.participants.markSubscribed(EndpointManager.getMyFederationId(), drop.createdTime);
        ConversationManager.updateConversation(drop, friend.node.getEndpointId());

        MainActivity main = openTab(5);
        ActionButtonsBinding row = row(main, NormeBexReceiveFragment.class, drop, TransferState.PENDING_RECEIVE);
        assertEquals(View.VISIBLE, row.getRoot().findViewById(R.id.btnRejectNormeBex).getVisibility());
        row.getRoot().findViewById(R.id.btnAcceptNormeBex).performClick();

        row = row(main, NormeBexReceiveFragment.class, drop, TransferState.RECEIVED);
        assertEquals(View.VISIBLE, row.getRoot().findViewById(R.id.btnOpenNormeBex).getVisibility());
        File kept = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "StarDrops/NormeBex-plans.pdf");
        assertEquals("the plans", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
    }

    // The send tab's row for a connection waits until the connection's phone reports all the
    // bytes taken (its transfer status on the wire), then shows the drop as sent.
    @Test
    public void theSendTabsRowGoesFromPendingToSentAsTheConnectionsStatusComesIn() throws Exception {
        TestPeer friend = loggedInWithConnection();
        Conversation drop = sendDrop("note", FileType.text, "see you", friend.node.getFederationId());
        Envelope file = rootChunk(drop);

        MainActivity main = openTab(4);
        row(main, NormeBexSendingFragment.class, drop, TransferState.PENDING_SEND);
        Message status = Message.newUpdateTransferStatus(EndpointManager.getSelfId(), friend.node.getFederationId(),
                drop.creator, null, file, 1, file.timestamp, false);
        Transporter.Holder.INSTANCE.classifierQueue.offer(new PacketContainer(friend.node.getEndpointId(), null,
                friend.line(status, EndpointManager.getSelfId())));

        ActionButtonsBinding row = row(main, NormeBexSendingFragment.class, drop, TransferState.SENT);
        assertEquals(View.VISIBLE, row.getRoot().findViewById(R.id.btnRemove).getVisibility());
    }

    // The user rejects a connection's drop in the receive tab: its row leaves the list and
    // nothing of it is fetched.
    @Test
    public void theReceiveTabsRejectGivesUpAConnectionsDrop() throws Exception {
        TestPeer friend = loggedInWithConnection();
        Envelope file = rootChunk(sendDrop("offer.pdf", FileType.pdf, "an offer", friend.node.getFederationId()));
        file = Envelope.fromJsonObject(file.toJsonObject());
        file.owner = friend.node.getEndpointId();
        Conversation drop = new Conversation(friend.node, "offer.pdf", null, null, ProductArea.normeBex, null,
                new app.message2.Message(new BodyPart(file)));
        drop.participants.markSubscribed(EndpointManager.getMyFederationId(), drop.createdTime);
        ConversationManager.updateConversation(drop, friend.node.getEndpointId());

        MainActivity main = openTab(5);
        row(main, NormeBexReceiveFragment.class, drop, TransferState.PENDING_RECEIVE).getRoot()
                .findViewById(R.id.btnRejectNormeBex).performClick();

        NormeBexReceiveFragment tab = (NormeBexReceiveFragment) find(main.getSupportFragmentManager().getFragments(), NormeBexReceiveFragment.class);
        idleUntil(() -> tab.getListAdapter().getCurrentItems().stream().noneMatch(item ->
                item instanceof NormeBexTransferItem && ((NormeBexTransferItem) item).conversationId.equals(drop.creator)));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "StarDrops/NormeBex-offer.pdf").exists());
    }

    // While a drop goes out to a connection (its phone has taken part of it), the user cancels it
    // in the send tab: the row leaves the list and the drop, with no one left to send to, is deleted.
    @Test
    public void theSendTabsCancelStopsADropGoingOut() throws Exception {
        TestPeer friend = loggedInWithConnection();
        Conversation drop = sendDrop("long note", FileType.text, "see you at the station at nine", friend.node.getFederationId());
        Envelope file = rootChunk(drop);

        MainActivity main = openTab(4);
        row(main, NormeBexSendingFragment.class, drop, TransferState.PENDING_SEND);
        Message status = Message.newUpdateTransferStatus(EndpointManager.getSelfId(), friend.node.getFederationId(),
                drop.creator, null, file, 1, file.timestamp / 2, false);
        Transporter.Holder.INSTANCE.classifierQueue.offer(new PacketContainer(friend.node.getEndpointId(), null,
                friend.line(status, EndpointManager.getSelfId())));
        row(main, NormeBexSendingFragment.class, drop, TransferState.SENDING).getRoot()
                .findViewById(R.id.btnCancelNormeBex).performClick();

        NormeBexSendingFragment tab = (NormeBexSendingFragment) find(main.getSupportFragmentManager().getFragments(), NormeBexSendingFragment.class);
        idleUntil(() -> tab.getListAdapter().getCurrentItems().stream().noneMatch(item ->
                item instanceof NormeBexTransferItem && ((NormeBexTransferItem) item).conversationId.equals(drop.creator)));
        assertNull(ConversationManager.getConversation(drop.creator));
    }

    private static TestPeer loggedInWithConnection() throws Exception {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            assertNotEquals(HackTimeUnit.fail, engine.login("Correct-Horse-7-battery"));
        }
        TestPeer friend = new TestPeer();
        EndpointManager.applyEndpoint(friend.node);
        return friend;
    }

    private static Conversation sendDrop(String name, FileType type, String content, FederationID to) {
        return ConversationManager.createConversation(name, null, null, ProductArea.normeBex, null, null, null, null,
                Collections.singletonList(to),
                Collections.singletonList(new ContentBuilder(name, type, content.getBytes(StandardCharsets.UTF_8))), null);
    }

    private static Envelope rootChunk(Conversation drop) {
        return drop.contentRef.getPartsByType("13").get(0).getRootChunk();
    }

    private static MainActivity openTab(int area) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("io.society.activities.MainActivity_Open_with_view", area);
        return Robolectric.buildActivity(MainActivity.class, open).setup().get();
    }

    /** The tab's row for the drop, once it shows in the given state. */
    private static ActionButtonsBinding row(MainActivity main, Class<? extends Fragment> tab, Conversation drop, TransferState state) {
        ActionButtonsBinding[] found = new ActionButtonsBinding[1];
        idleUntil(() -> {
            Fragment shown = find(main.getSupportFragmentManager().getFragments(), tab);
            if (shown == null || shown.getView() == null) {
                return false;
            }
            RecyclerView list = findList(shown.getView());
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                Object binding = androidx.databinding.DataBindingUtil.getBinding(list.getChildAt(i));
                if (binding instanceof ActionButtonsBinding) {
                    NormeBexTransferItem item = ((ActionButtonsBinding) binding).actionViewModel;
                    if (item.conversationId.equals(drop.creator) && item.state == state) {
                        found[0] = (ActionButtonsBinding) binding;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    private static Fragment find(java.util.List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            Fragment inner = find(fragment.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
