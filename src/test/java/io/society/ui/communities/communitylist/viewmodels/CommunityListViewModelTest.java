package io.society.ui.communities.communitylist.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.dispatch.Message;
import app.dispatch.TestReplicator;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.wire.ChatEngine;
import app.wire.OSAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import androidx.lifecycle.LiveData;

/** The community directory's row options. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class CommunityListViewModelTest {

    @Test
    public void aCommunityOutcastFromTheDirectoryIsDroppedHiddenAndTheCoreTold() throws Exception {
        OSAdapter engine = ChatEngine.start();
        // a community of another member that the user follows, as the core hands it over
        Conversation community = new Conversation(new NodeSettings(), "Spam", null, null, ProductArea.community, null, null);
        community.participants.markSubscribed(EndpointManager.getMyFederationId(), community.createdTime);
        ConversationManager.updateConversation(community);
        ConversationId id = community.getId();
        CommunityListViewModel directory = new CommunityListViewModel();

        try (TestReplicator core = new TestReplicator(true)) {
            directory.outcastCommunity(new CommunityListItemViewModel(community)); // the row's "outcast", confirmed
            assertTrue(core.sent().contains(Message.Command.deleteSubscribersFromConversation));
        }
        assertFalse(engine.hasConversation(id));
        assertTrue(engine.isOutcast(id));
        assertTrue(directory.filteredCommunityIds.getValue().contains(id));
    }

    private static void await(LiveData<Boolean> data, boolean expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!Boolean.valueOf(expected).equals(data.getValue()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aCommunityFollowedFromTheDirectoryReachesTheCoreAndUnfollowedItsRowSaysSo() throws Exception {
        OSAdapter engine = ChatEngine.start();
        // a community of another member, as the core lists it (not on this device)
        Conversation community = new Conversation(new NodeSettings(), "Cats", null, null, ProductArea.community, null, null);
        CommunityListItemViewModel row = new CommunityListItemViewModel(community);
        ConversationManager.listeners.addIfAbsent(row); // the row is attached (CommunityListAdapter2)

        try (TestReplicator core = new TestReplicator(true)) {
            engine.followCommunity(community.getId()); // the row's follow (ToggleFollowCoroutine)
            assertTrue(core.sent().contains(Message.Command.addSubscribersToConversation));
        }
        // the core puts the community to its new follower
        community.participants.markSubscribed(EndpointManager.getMyFederationId(), community.createdTime);
        ConversationManager.updateConversation(community);
        await(row.isSubscribed, true);
        assertEquals(true, row.isSubscribed.getValue());

        try (TestReplicator core = new TestReplicator(true)) {
            new CommunityListViewModel().unfollowCommunity(row); // the row's "unfollow", confirmed
            assertTrue(core.sent().contains(Message.Command.deleteSubscribersFromConversation));
        }
        await(row.isSubscribed, false);
        assertEquals(false, row.isSubscribed.getValue());
        ConversationManager.listeners.remove(row);
    }
}
