package io.society.ui.communities.communitylist.viewmodels;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
}
