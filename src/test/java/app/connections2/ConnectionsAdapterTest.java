package app.connections2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.endpoint.FederationID;
import app.model.ConnectionsItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The connection picker filters by name (connected rows always stay) and diffs rows field by field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectionsAdapterTest {
    private static final ConnectionsItem.ConnectionsItemListener NONE = item -> { };

    @Test
    public void filterMatchesNameIgnoringCaseAndKeepsConnectedRows() {
        ConnectionsAdapter adapter = new ConnectionsAdapter();
        FederationID id = new FederationID();
        assertTrue(adapter.matchesFilter(new ConnectionsItem("Alice Smith", true, null, id, NONE, false), "SMI"));
        assertFalse(adapter.matchesFilter(new ConnectionsItem("Bob", true, null, id, NONE, false), "smi"));
        assertTrue(adapter.matchesFilter(new ConnectionsItem("Bob", true, null, id, NONE, true), "smi"));
    }

    @Test
    public void diffReportsEachChangedFieldAndMatchesRowsByFederation() {
        FederationID id = new FederationID();
        ConnectionsItem old = new ConnectionsItem("Bob", true, new byte[] {1}, id, NONE, false);
        ConnectionsItem renamed = new ConnectionsItem("Robert", true, new byte[] {1}, id, NONE, true);
        List<?> changes = ConnectionsAdapter.DIFF_CALLBACK.getChanges(old, renamed);
        assertEquals(Arrays.asList(ConnectionsItem.ConnectionsItemResult.ConnectionsItemResultFirst.INSTANCE,
                ConnectionsItem.ConnectionsItemResult.ConnectionsItemResultThird.INSTANCE), changes);
        assertTrue(ConnectionsAdapter.DIFF_CALLBACK.getChanges(old, new ConnectionsItem("Bob", true, new byte[] {1}, id, NONE, false)).isEmpty());
        assertTrue(ConnectionsAdapter.DIFF_CALLBACK.areItemsTheSame(old, renamed));
        assertFalse(ConnectionsAdapter.DIFF_CALLBACK.areItemsTheSame(old,
                new ConnectionsItem("Bob", true, new byte[] {1}, new FederationID(), NONE, false)));
    }
}
