package io.society.ui.communities.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.dispatch.Message;
import app.dispatch.TestReplicator;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.messaging.Conversation;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.projection.SortOrder;
import app.wire.ChatEngine;
import app.wire.OSAdapter;
import app.wire.TestEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The content list of a community: its sort (the order picks a family, the chosen direction picks its
 * member) and its follow menu item.
 */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class CommunityContentListViewModelTest {

    @Test
    public void theSortFollowsTheChosenDirection() throws Exception {
        TestEngine.start();
        // the bookmarks list (no community)
        CommunityContentListViewModel model = new CommunityContentListViewModel(null, null, false);

        model.getSortDirectionLive().setValue(app.content.SortOrder.ASCENDING);
        model.updateSortOrder(SortOrder.aToZ);
        assertEquals(SortOrder.aToZ, model.getSortOrderLive().getValue());
        model.updateSortOrder(SortOrder.newToOld);
        assertEquals(SortOrder.oldToNew, model.getSortOrderLive().getValue());

        model.getSortDirectionLive().setValue(app.content.SortOrder.DESCENDING);
        model.updateSortOrder(SortOrder.coldToHot);
        assertEquals(SortOrder.hotToCold, model.getSortOrderLive().getValue());

        model.updateSortOrder(null);
        assertEquals(SortOrder.hotToCold, model.getSortOrderLive().getValue());
    }

    @Test
    public void unfollowingACommunityDropsItHereAndTellsTheCore() throws Exception {
        OSAdapter engine = ChatEngine.start();
        // a community of another member that the user follows, as the core hands it over
        Conversation community = new Conversation(new NodeSettings(), "Cats", null, null, ProductArea.community, null, null);
        community.participants.markSubscribed(EndpointManager.getMyFederationId(), community.createdTime);
        ConversationManager.updateConversation(community);
        assertTrue(engine.hasConversation(community.getId()));
        CommunityContentListViewModel model = new CommunityContentListViewModel(community.getId(), null, false);

        try (TestReplicator core = new TestReplicator(true)) {
            model.onConversationSelected(community.getId()); // the follow menu item, while followed
            assertFalse(engine.hasConversation(community.getId()));
            assertFalse(ConversationManager.conversationFile(community.getId(), false).exists());
            assertTrue(core.sent().contains(Message.Command.deleteSubscribersFromConversation));
        }
    }
}
