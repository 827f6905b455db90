package io.society.ui.normebex.views;

import static io.society.Screens.idle;
import static io.society.ui.conversation.IdleKt.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import app.databinding.NormeBexBinding3;
import app.dispatch.ChannelReceiver;
import app.dispatch.Envelope;
import app.dispatch.FibGroupDispatcher;
import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.Capability;
import app.endpoint.EndpointManager;
import app.keystore.HackTimeUnit;
import app.messaging.Conversation;
import app.messaging.ProductArea;
import app.wire.OSAdapter;
import app.wire.TestPeer;
import io.society.AppStartRunner;
import io.society.ReadOnlyProvider;
import io.society.R;
import io.society.Screens;
import io.society.SocietyApplication;
import io.society.ui.common.views.SingleActivity;
import io.society.ui.endpoint.creation.onboarding.views.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A file and a text shared into the app from another app go to a chosen connection as drops. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class ShareIntoNormeBexTest {

    /** Another app's files (of one folder) as its provider serves them: a display name and a descriptor. */
    public static class OtherAppFiles extends ReadOnlyProvider {
        static File folder;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "application/pdf";
        }
    }

    // Another app shares a text before any account exists here: the onboarding opens, no vault is made.
    @Test
    public void aShareOnAFreshInstallOpensTheOnboarding() throws Exception {
        OSAdapter.getInstance().loggedIn = false; // this install has no vault: nobody logged in (the engine outlives a test)
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "meet at noon");
        SingleActivity screen = Robolectric.buildActivity(SingleActivity.class, text).setup().get();
        Screens.idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(OSAdapter.getInstance().hasVault());
    }

    // The user shares into the app (logged in): the share screen lists what was shared and the
    // connections, the user picks one and sends; the connection's phone gets the drop's invite.
    @Test
    public void aSharedFileAndTextGoToTheChosenConnectionAsDrops() throws Exception {
        assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        TestPeer friend = new TestPeer();
        friend.node.roles.add(Capability.normeBex);
        EndpointManager.applyEndpoint(friend.node);
        // The connection's session: what the phone sends it waits on the link.
        Transporter transporter = Transporter.Holder.INSTANCE;
        ChannelReceiver phone = new ChannelReceiver(transporter, friend.node);
        transporter.fibEntries.put(friend.node.getEndpointId(), phone);
        transporter.fibDispatchers.put(friend.node.getEndpointId(), new FibGroupDispatcher(transporter, -1));
        Robolectric.setupContentProvider(OtherAppFiles.class, "other.app.files");
        shareable("plans.pdf", "the plans");

        Intent file = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://other.app.files/plans.pdf"));
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "meet at noon");
        for (Intent shared : new Intent[]{file, text}) {
            SingleActivity screen = Robolectric.buildActivity(SingleActivity.class, shared).setup().get();
            idleUntil(() -> shown(screen) instanceof NormeBexFragment);
            NormeBexBinding3 binding = (NormeBexBinding3) ((NormeBexFragment) shown(screen)).binding;
            RecyclerView payloads = laidOut(binding.normeBexList);
            idleUntil(() -> payloads.getAdapter().getItemCount() == 1);
            RecyclerView connections = laidOut(binding.connectionsList);
            connections.findViewHolderForAdapterPosition(0).itemView.performClick();
            idle();
            shadowOf(screen).clickMenuItem(R.id.action_normebex);

            idleUntil(() -> !phone.pending.isEmpty());
            Envelope line = phone.pending.poll();
            Message invite = Message.fromJson(new app.text.JsonObject(line.json));
            assertEquals(Message.Command.inviteToJoinConversation, invite.command);
            Conversation drop = invite.conversation;
            assertEquals(ProductArea.normeBex, drop.getType());
            assertTrue(drop.participants.listMembers().contains(friend.node.getFederationId()));
            assertEquals(shared == file ? 9 : 12, drop.contentRef.getPartsByType("13").get(0).getRootChunk().timestamp);
        }
    }

    // The user shares two photos from the gallery at once, finds the connection by typing part of
    // its name in the share screen's search and sends: the connection gets one drop with both.
    @Test
    public void twoSharedImagesGoToTheConnectionFoundBySearchAsOneDrop() throws Exception {
        if (!OSAdapter.getInstance().isLoggedIn()) {
            assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        }
        TestPeer friend = new TestPeer();
        friend.node.roles.add(Capability.normeBex);
        friend.node.label = "Grace Hopper";
        EndpointManager.applyEndpoint(friend.node);
        TestPeer other = new TestPeer();
        other.node.roles.add(Capability.normeBex);
        EndpointManager.applyEndpoint(other.node);
        Transporter transporter = Transporter.Holder.INSTANCE;
        ChannelReceiver phone = new ChannelReceiver(transporter, friend.node);
        transporter.fibEntries.put(friend.node.getEndpointId(), phone);
        transporter.fibDispatchers.put(friend.node.getEndpointId(), new FibGroupDispatcher(transporter, -1));
        Robolectric.setupContentProvider(OtherAppFiles.class, "other.app.files");
        ArrayList<Uri> photos = new ArrayList<>();
        for (String name : new String[]{"beach.png", "dunes.png"}) {
            shareable(name, "pixels of " + name);
            photos.add(Uri.parse("content://other.app.files/" + name));
        }

        Intent shared = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png").putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
        SingleActivity screen = Robolectric.buildActivity(SingleActivity.class, shared).setup().get();
        idleUntil(() -> shown(screen) instanceof NormeBexFragment);
        NormeBexBinding3 binding = (NormeBexBinding3) ((NormeBexFragment) shown(screen)).binding;
        idleUntil(() -> binding.normeBexList.getAdapter().getItemCount() == 2);
        RecyclerView connections = binding.connectionsList;
        idleUntil(() -> connections.getAdapter().getItemCount() >= 2);
        binding.searchInput.setText("hopper");
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the search waits for typing to pause
            return connections.getAdapter().getItemCount() == 1;
        });
        laidOut(connections).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        shadowOf(screen).clickMenuItem(R.id.action_normebex);

        idleUntil(() -> !phone.pending.isEmpty());
        Conversation drop = Message.fromJson(new app.text.JsonObject(phone.pending.poll().json)).conversation;
        assertTrue(drop.participants.listMembers().contains(friend.node.getFederationId()));
        assertFalse(drop.participants.listMembers().contains(other.node.getFederationId()));
        assertEquals(Arrays.asList("beach.png", "dunes.png"), drop.contentRef.getPartsByType("13").stream()
                .map(part -> part.getRootChunk().name).collect(Collectors.toList()));
    }

    // The user takes back what was shared: one of two files goes from the list at once; the last
    // asks first, and its removal ends the share with nothing sent.
    @Test
    public void removingTheSharedFilesEndsTheShareAfterAConfirmation() throws Exception {
        if (!OSAdapter.getInstance().isLoggedIn()) {
            assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        }
        Robolectric.setupContentProvider(OtherAppFiles.class, "other.app.files");
        ArrayList<Uri> files = new ArrayList<>();
        for (String name : new String[]{"notes.pdf", "draft.pdf"}) {
            shareable(name, "text of " + name);
            files.add(Uri.parse("content://other.app.files/" + name));
        }
        Intent shared = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/pdf").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        SingleActivity screen = Robolectric.buildActivity(SingleActivity.class, shared).setup().get();
        idleUntil(() -> shown(screen) instanceof NormeBexFragment);
        RecyclerView payloads = ((NormeBexBinding3) ((NormeBexFragment) shown(screen)).binding).normeBexList;
        idleUntil(() -> payloads.getAdapter().getItemCount() == 2);

        laidOut(payloads).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRemoveNormeBex).performClick();
        idleUntil(() -> payloads.getAdapter().getItemCount() == 1);
        laidOut(payloads).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRemoveNormeBex).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, payloads.getAdapter().getItemCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnConfirm).performClick();
        idleUntil(screen::isFinishing);
        assertEquals(0, payloads.getAdapter().getItemCount());
    }

    /** A file the other app can share, in its provider's folder. */
    private static void shareable(String name, String content) throws Exception {
        if (OtherAppFiles.folder == null) {
            OtherAppFiles.folder = Files.createTempDirectory("other-app").toFile();
        }
        Files.write(new File(OtherAppFiles.folder, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static Fragment shown(SingleActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
