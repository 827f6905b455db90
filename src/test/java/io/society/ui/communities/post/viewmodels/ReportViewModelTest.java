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
import app.message2.BodyPart;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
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
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The report form: a complete report is kept; an incomplete one is held back with its error; a reply
 * reported with a warning is outcast.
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
        // a post in a followed community with a reply of another member, as the core hands them over
        NodeSettings member = new NodeSettings();
        Conversation community = new Conversation(member, "Cats", null, null, ProductArea.community, null, null);
        ConversationManager.updateConversation(community);
        Conversation post = new Conversation(member, "My cat", community.getId(), null, ProductArea.post, null, null);
        ConversationManager.updateConversation(post);
        ChunkRecord reply = new ChunkRecord(post, new NodeSettings(),
                new app.message2.Message(new BodyPart("Ugly cat, ugly owner")), PacketType.normal, false);
        MessageManager.putMessage(reply, false);
        ConversationManager.addMessages(post.getId(), null, Collections.singletonList(reply.key), OSAdapter.getTimestamp());

        ReportViewModel model = new ReportViewModel(community.getId(), post.getId(), reply.key);
        model.getReasonLabel().setValue("Harassment");
        model.getDetailsHint().setValue(DETAILS);
        model.isUserAgreed().setValue(true);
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
}
