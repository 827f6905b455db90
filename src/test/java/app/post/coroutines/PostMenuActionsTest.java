package app.post.coroutines;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.dispatch.Message;
import app.dispatch.TestReplicator;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.messaging.Conversation;
import app.messaging.ConversationManager;
import app.messaging.ForumPolicy;
import app.messaging.ProductArea;
import app.wire.ChatEngine;
import app.wire.OSAdapter;
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The post screen's menu. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class PostMenuActionsTest {

    @Test
    public void aPostTheUserDeletesIsGoneAndTheCoreTold() throws Exception {
        OSAdapter engine = ChatEngine.start();
        Conversation community = new Conversation(new NodeSettings(), "Cats", null, null, ProductArea.community,
                Collections.singletonList(ForumPolicy.anyoneCanPost), null);
        ConversationManager.updateConversation(community);
        // the user's own post in it, as published
        Conversation post = new Conversation(EndpointManager.getSelf(), "My cat", community.getId(), null, ProductArea.post, null, null);
        ConversationManager.updateConversation(post);
        PostListItemViewModel row = new PostListItemViewModel.Factory(community.getId(), post.getId(), false)
                .create(PostListItemViewModel.class);

        try (TestReplicator core = new TestReplicator(true)) {
            new PostListItemDismissAction(row).invoke(); // "delete post", confirmed
            assertTrue(core.sent().contains(Message.Command.deleteConversation));
        }
        assertFalse(engine.hasConversation(post.getId()));
        assertFalse(ConversationManager.conversationFile(post.getId(), false).exists());
    }
}
