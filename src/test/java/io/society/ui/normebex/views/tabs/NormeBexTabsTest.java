package io.society.ui.normebex.views.tabs;

import static io.society.ui.conversation.IdleKt.idleUntil;
import static io.society.ui.conversation.IdleKt.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import app.connections2.NormeBexAdapter;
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
import app.transfer.ChunkRecord;
import app.transfer.MessageManager;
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
        Conversation drop = receivedDrop(friend, "plans.pdf", "the plans");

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

    // The user rejects a connection's drop in the receive tab and cancels another while it comes in
    // (its phone sends the last chunk after the cancel): both rows leave the list and stay gone when
    // the tab opens again, nothing of them is kept, and the ended transfer fails no engine listener.
    @Test
    public void theReceiveTabsRejectAndCancelGiveUpAConnectionsDrops() throws Exception {
        TestPeer friend = loggedInWithConnection();
        Conversation offer = receivedDrop(friend, "offer.pdf", "an offer");
        Conversation contract = receivedDrop(friend, "contract.pdf", "x".repeat(MessageManager.CHUNK_SIZE + 100));
        ChunkRecord last = MessageManager.findMessage(rootChunk(contract).entries.get(1).chunk);
        MessageManager.removeMessage(last.key);
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Handler failed = new Handler() {
            @Override public void publish(LogRecord record) {
                if (record.getThrown() != null) failures.add(record.getThrown());
            }
            @Override public void flush() { }
            @Override public void close() { }
        };
        MessageManager.logger.addHandler(failed);

        MainActivity main = openTab(5);
        row(main, NormeBexReceiveFragment.class, offer, TransferState.PENDING_RECEIVE).getRoot()
                .findViewById(R.id.btnRejectNormeBex).performClick();
        row(main, NormeBexReceiveFragment.class, contract, TransferState.PENDING_RECEIVE).getRoot()
                .findViewById(R.id.btnAcceptNormeBex).performClick();
        row(main, NormeBexReceiveFragment.class, contract, TransferState.RECEIVING).getRoot()
                .findViewById(R.id.btnCancelNormeBex).performClick();
        NormeBexReceiveFragment tab = (NormeBexReceiveFragment) find(main.getSupportFragmentManager().getFragments(), NormeBexReceiveFragment.class);
        idleUntil(() -> !lists(tab.getListAdapter(), offer) && !lists(tab.getListAdapter(), contract));
        friend.deliver(Message.newPutMessage(last));
        idleUntil(() -> MessageManager.findMessage(last.key) != null);

        MainActivity again = openTab(5);
        idleUntil(() -> {
            NormeBexReceiveFragment shown = (NormeBexReceiveFragment) find(again.getSupportFragmentManager().getFragments(), NormeBexReceiveFragment.class);
            return shown != null && shown.binding != null && shown.binding.animationView.getVisibility() == View.GONE
                    && !lists(shown.getListAdapter(), offer) && !lists(shown.getListAdapter(), contract);
        });
        MessageManager.logger.removeHandler(failed);
        File kept = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "StarDrops");
        assertFalse(new File(kept, "NormeBex-offer.pdf").exists());
        assertFalse(new File(kept, "NormeBex-contract.pdf").exists());
        assertEquals(Collections.emptyList(), failures);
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
        idleUntil(() -> !lists(tab.getListAdapter(), drop));
        idleUntil(() -> ConversationManager.getConversation(drop.creator) == null);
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

    /** A connection's drop as its putMessage leaves it here: its chunks held, the drop its phone's, the user subscribed. */
    private static Conversation receivedDrop(TestPeer friend, String name, String content) throws Exception {
        Envelope file = rootChunk(sendDrop(name, FileType.pdf, content, friend.node.getFederationId()));
        file = Envelope.fromJsonObject(file.toJsonObject());
        file.owner = friend.node.getEndpointId();
        Conversation drop = new Conversation(friend.node, name, null, null, ProductArea.normeBex, null,
                new app.message2.Message(new BodyPart(file)));
        drop.participants.markSubscribed(EndpointManager.getMyFederationId(), drop.createdTime);
        ConversationManager.updateConversation(drop, friend.node.getEndpointId());
        return drop;
    }

    private static boolean lists(NormeBexAdapter list, Conversation drop) {
        return list.getCurrentItems().stream().anyMatch(item ->
                item instanceof NormeBexTransferItem && ((NormeBexTransferItem) item).conversationId.equals(drop.creator));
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
            layOut(list);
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
}
