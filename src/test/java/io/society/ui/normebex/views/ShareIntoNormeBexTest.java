package io.society.ui.normebex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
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
import java.util.function.BooleanSupplier;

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
import io.society.R;
import io.society.SocietyApplication;
import io.society.ui.common.views.SingleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A file and a text shared into the app from another app go to a chosen connection as drops. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class ShareIntoNormeBexTest {

    /** Another app's files as its provider serves them: a display name and a descriptor. */
    public static class OtherAppFiles extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{file.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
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
        OtherAppFiles.file = File.createTempFile("plans", ".pdf");
        Files.write(OtherAppFiles.file.toPath(), "the plans".getBytes(StandardCharsets.UTF_8));
        Robolectric.setupContentProvider(OtherAppFiles.class, "other.app.files");

        Intent file = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://other.app.files/plans"));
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

    private static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
