package io.society.ui.connections.phonebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.connections.PhoneBookAdapter;
import app.contracts.FindContactsContract;
import app.dispatch.RelayPacket;
import app.dispatch.TestReplicator;
import app.endpoint.EndpointManager;
import app.message.ContactItem;
import app.projection.FieldType;
import app.projection.LookupService;
import app.projection.ProjectionBatch;
import app.projection.ProjectionRecord;
import app.projection.ResultEventListener;
import app.text.JsonObject;
import app.wire.OSAdapter;
import app.wire.TestPeer;
import io.society.AppStartRunner;
import io.society.R;
import io.society.ReadOnlyProvider;
import io.society.Screens;
import io.society.SocietyApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The phone book's first visit: its contacts are looked up at the core and listed as members and others; the checked ones are added. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class PhoneBookTest {

    /** The phone's contacts: Ann and Bob, each with an e-mail address. */
    public static final class Book extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString())) {
                MatrixCursor emails = new MatrixCursor(new String[] {
                        ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE});
                emails.addRow(new Object[] {"1".equals(args[0]) ? "ann@example.com" : "bob@example.com", "1"});
                return emails;
            }
            MatrixCursor contacts = new MatrixCursor(new String[] {
                    ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            contacts.addRow(new Object[] {"1", "Ann"});
            contacts.addRow(new Object[] {"2", "Bob"});
            return contacts;
        }
    }

    /** The phone book's lookup as it waits for the core's answer. */
    private static FindContactsContract lookup() {
        for (ResultEventListener listener : LookupService.listeners) {
            if (listener instanceof FindContactsContract && ((FindContactsContract) listener).contacts.size() == 2) {
                return (FindContactsContract) listener;
            }
        }
        return null;
    }

    @Test
    public void theFirstVisitListsMembersAndOthersAndTheCheckedAreAdded() throws Exception {
        // Ann's phone's salutation server, on a loopback address of its own.
        Random random = new Random();
        InetAddress home = InetAddress.getByAddress(new byte[] {127, 25, (byte) (1 + random.nextInt(250)), (byte) (1 + random.nextInt(250))});
        try (TestReplicator core = new TestReplicator(true); ServerSocket phone = new ServerSocket(42421, 1, home)) {
            phone.setSoTimeout(20_000);
            TestPeer ann = new TestPeer();
            ann.node.identity.addresses.add(home);
            OSAdapter engine = OSAdapter.getInstance();
            if (!engine.isLoggedIn()) {
                engine.login("sunshine");
            }
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
            Robolectric.setupContentProvider(Book.class, ContactsContract.AUTHORITY);

            PhoneBookListActivity book = Robolectric.buildActivity(PhoneBookListActivity.class).setup().get();
            // The first visit's information dialog: its OK opens the list, whose lookup goes to the core.
            FragmentManager screens = book.getSupportFragmentManager();
            Screens.informationDialog(screens, "PhoneBookListActivity_Information").requireDialog().findViewById(R.id.btnPositive).performClick();
            Screens.idleUntil(() -> lookup() != null);
            FindContactsContract sent = lookup();
            assertNotNull(sent);

            // the core's answer: Ann's address is a member's
            ProjectionBatch answer = new ProjectionBatch();
            answer.key = "io.society.miviVia.android.core.contracts.FindContactContract_FIND_CONTACTS_INITIAL_LOOKUP";
            for (Map.Entry<String, ContactItem> contact : sent.contacts.entrySet()) {
                if (contact.getValue().emails.contains("ann@example.com")) {
                    ProjectionRecord record = new ProjectionRecord();
                    record.label = contact.getKey();
                    record.fieldValues.put(FieldType.signet, Collections.singletonList(ann.node.identity.toBytes()));
                    answer.items.add(record);
                }
            }
            LookupService.processResults(answer);
            RecyclerView list = book.findViewById(R.id.listFindContacts);
            Screens.idleUntil(() -> list.getAdapter().getItemCount() == 4);
            PhoneBookAdapter shown = (PhoneBookAdapter) list.getAdapter();
            assertEquals(4, shown.getItemCount());
            assertEquals("Ann", ((ContactItem) shown.items.get(1)).name);
            assertEquals("Bob", ((ContactItem) shown.items.get(3)).name);

            // Both checked and added: Ann, a member, gets the salutation; Bob an invitation by e-mail.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            list.findViewHolderForAdapterPosition(3).itemView.performClick();
            book.findViewById(R.id.btnAddContacts).performClick();
            Intent[] chooser = new Intent[1];
            Screens.idleUntil(() -> (chooser[0] = shadowOf(book).getNextStartedActivity()) != null);

            assertNotNull(chooser[0]);
            assertEquals("Sending the invites", ShadowToast.getTextOfLatestToast());
            Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertArrayEquals(new String[] {"bob@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            try (Socket session = phone.accept()) {
                String line = new BufferedReader(new InputStreamReader(session.getInputStream(), StandardCharsets.UTF_8)).readLine();
                RelayPacket request = RelayPacket.fromJson(new JsonObject(line));
                assertEquals(EndpointManager.getSelfId(), request.source);
            }
        }
    }
}
