package io.society.ui.communities.post.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.dispatch.Message;
import app.dispatch.TestReplicator;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.fetch.MiviViaRepository;
import app.message2.BodyPart;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.post.reply.PostReplyPagingSource;
import app.transfer.ChunkRecord;
import app.transfer.MessageManager;
import app.transfer.PacketType;
import app.wire.ChatEngine;
import app.wire.OSAdapter;
import app.wire.TestEngine;
import io.society.ui.communities.post.viewmodels.items.PostReportViewModel.ReportState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.paging.PagingSource;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The report form: a complete report is kept; an incomplete one is held back with its error; a reply
 * reported with a warning is outcast; blocking a reply's author hides all the author's replies.
 */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ReportViewModelTest {

    private static final String DETAILS = "It insults the members of the community.";

    @Before
    public void startEngine() throws Exception {
        TestEngine.start();
    }

    private static ReportViewModel form(String reason, String details, boolean agreed) {
        FederationID community = new FederationID();
        ReportViewModel model = new ReportViewModel(new ConversationId(community), new ConversationId(community), null);
        model.getReasonLabel().setValue(reason);
        model.getDetailsHint().setValue(details);
        model.isUserAgreed().setValue(agreed);
        return model;
    }

    private static List<File> reports() {
        File[] files = new File(OSAdapter.getDataDirectory(), "reports").listFiles();
        return files == null ? Collections.emptyList() : java.util.Arrays.asList(files);
    }

    @Test
    public void aCompleteReportIsKept() throws Exception {
        int before = reports().size();
        ReportViewModel model = form("Harassment", DETAILS, true);

        model.validateAndSubmit();
        long end = System.currentTimeMillis() + 5000;
        while (model.getState().getValue() != ReportState.FINISH && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(ReportState.FINISH, model.getState().getValue());
        List<File> after = reports();
        assertEquals(before + 1, after.size());
        boolean found = false;
        for (File file : after) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            found |= text.contains("Harassment") && text.contains(DETAILS) && text.contains("ConversationID = ");
        }
        assertTrue(found);
    }

    @Test
    public void anIncompleteReportIsHeldBackWithItsError() {
        int before = reports().size();

        ReportViewModel noAgreement = form("Spam", DETAILS, false);
        noAgreement.validateAndSubmit();
        assertEquals(ReportState.ERROR_NEEDS_USER_AGREEMENT, noAgreement.getState().getValue());

        ReportViewModel shortDetails = form("Spam", "too short, 19 chars", true);
        shortDetails.validateAndSubmit();
        assertEquals(ReportState.ERROR_NEEDS_MORE_DETAILS, shortDetails.getState().getValue());

        ReportViewModel noDetails = form("Spam", null, true);
        noDetails.validateAndSubmit();
        assertEquals(ReportState.ERROR_NEEDS_DETAILS, noDetails.getState().getValue());

        ReportViewModel empty = form(null, null, false);
        empty.validateAndSubmit();
        assertEquals(ReportState.ERROR_HAS_MULTIPLE, empty.getState().getValue());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, reports().size());
    }

    @Test
    public void blockingTheOwnerAsksBeforeTheReportIsSent() {
        int before = reports().size();
        ReportViewModel model = form("Spam", DETAILS, true);
        model.isAgreementRequired().setValue(true);

        model.validateAndSubmit();

        assertEquals(ReportState.SHOW_OUTCAST_DIALOG, model.getState().getValue());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, reports().size());
    }

    @Test
    public void aReplyReportedWithAWarningIsHiddenAndTheCoreTold() throws Exception {
        OSAdapter engine = ChatEngine.start();
        Conversation post = receivePost();
        ChunkRecord reply = receiveReply(post, new NodeSettings(), "Ugly cat, ugly owner");

        ReportViewModel model = replyReport(post, reply);
        model.isSubmitEnabled().setValue(true); // warn of the reply
        try (TestReplicator core = new TestReplicator(true)) {
            model.validateAndSubmit();
            assertEquals(ReportState.SHOW_OUTCAST_DIALOG, model.getState().getValue());
            model.submitReport(); // the user confirms the outcast dialog
            assertTrue(core.sent().contains(Message.Command.outcastMessage));
        }
        assertTrue(engine.listHiddenMessageIds().contains(reply.key.toString()));
        assertNull(MessageManager.findMessage(reply.key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A post in a followed community, as the core hands it over. */
    private static Conversation receivePost() {
        NodeSettings member = new NodeSettings();
        Conversation community = new Conversation(member, "Cats", null, null, ProductArea.community, null, null);
        ConversationManager.updateConversation(community);
        Conversation post = new Conversation(member, "My cat", community.getId(), null, ProductArea.post, null, null);
        ConversationManager.updateConversation(post);
        return post;
    }

    /** A reply of another member to the post, as the core hands it over (putMessage, addMessagesToConversation). */
    private static ChunkRecord receiveReply(Conversation post, NodeSettings author, String text) {
        ChunkRecord reply = new ChunkRecord(post, author, new app.message2.Message(new BodyPart(text)), PacketType.normal, false);
        MessageManager.putMessage(reply, false);
        ConversationManager.addMessages(post.getId(), null, Collections.singletonList(reply.key), OSAdapter.getTimestamp());
        return reply;
    }

    /** The report form of a reply, filled in completely. */
    private static ReportViewModel replyReport(Conversation post, ChunkRecord reply) {
        ReportViewModel model = new ReportViewModel(post.vault, post.getId(), reply.key);
        model.getReasonLabel().setValue("Harassment");
        model.getDetailsHint().setValue(DETAILS);
        model.isUserAgreed().setValue(true);
        return model;
    }

    /** The replies the post screen's list shows (PostReplyPagingSource's load, flattened as the list shows them). */
    @SuppressWarnings("unchecked")
    private static List<String> listedReplies(Conversation post) throws InterruptedException {
        PostReplyPagingSource source = new PostReplyPagingSource(post.getId(), null);
        PagingSource.LoadResult.Page<Integer, MiviViaRepository.MessageNode> page =
                (PagingSource.LoadResult.Page<Integer, MiviViaRepository.MessageNode>) BuildersKt.runBlocking(
                        EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> source.load(new PagingSource.LoadParams.Refresh<>(null, 20, false), continuation));
        List<String> texts = new ArrayList<>();
        for (MiviViaRepository.MessageNode node : page.getData()) {
            texts.add(node.message.descriptor.toText());
            for (ChunkRecord child : MiviViaRepository.INSTANCE.flattenMessages(node.getChildren())) {
                texts.add(child.descriptor.toText());
            }
        }
        return texts;
    }

    @Test
    public void blockingAReplysAuthorHidesAllTheAuthorsReplies() throws Exception {
        ChatEngine.start();
        Conversation post = receivePost();
        NodeSettings troll = new NodeSettings();
        ChunkRecord reported = receiveReply(post, troll, "Ugly cat");
        receiveReply(post, new NodeSettings(), "Lovely");
        receiveReply(post, troll, "Really ugly");

        ReportViewModel model = replyReport(post, reported);
        model.isAgreementRequired().setValue(true); // block the author
        model.validateAndSubmit();
        assertEquals(ReportState.SHOW_OUTCAST_DIALOG, model.getState().getValue());
        model.submitReport(); // the user confirms the outcast dialog

        assertEquals(Collections.singletonList("Lovely"), listedReplies(post));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
