package io.society.ui.communities.post.viewmodels.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.cache.CacheStore;
import app.dispatch.Message;
import app.dispatch.TestReplicator;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.messaging.ConversationId;
import app.model2.Trend;
import app.wire.OSAdapter;
import app.wire.TestEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Votes on a post from the post screen's row: kept by the engine, sent to the core and shown on the row. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class PostVoteTest {

    private OSAdapter engine;

    @Before
    public void startEngine() throws Exception {
        engine = TestEngine.start();
        engine.loggedIn = true;
    }

    @After
    public void logOut() {
        engine.loggedIn = false;
    }

    private static PostListItemViewModel row(ConversationId post) {
        PostListItemViewModel model = new PostListItemViewModel.Factory(new ConversationId(new FederationID()), post, false)
                .create(PostListItemViewModel.class);
        model.onRetry(); // the row is attached (PostAdapter.onViewAttachedToWindow)
        return model;
    }

    private static void awaitVote(PostListItemViewModel model, Trend expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (model.getVoteStateLive().getValue() != expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aVoteOnSomeoneElsesPostIsKeptSentAndShown() throws Exception {
        ConversationId post = new ConversationId(new FederationID());
        PostListItemViewModel model = row(post);
        View view = new View(ApplicationProvider.getApplicationContext());

        try (TestReplicator core = new TestReplicator(true)) {
            model.getPagingSource().onSubscribedClick(view);
            awaitVote(model, Trend.up);
            assertTrue(core.sent().contains(Message.Command.putVoteChange));
        }
        assertEquals(Trend.up, model.getVoteStateLive().getValue());
        assertEquals(Trend.up, engine.getConversationStatus(post));
        assertTrue(CacheStore.load("conversationVoteJournal").readText().contains(post.uuidString()));

        model.getPagerCallbacks().onSubscribedClick(view);
        awaitVote(model, Trend.down);
        assertEquals(Trend.down, model.getVoteStateLive().getValue());
        assertEquals(Trend.down, engine.getConversationStatus(post));
        model.onBack();
    }

    @Test
    public void theUserCanNotVoteOnOwnPost() throws Exception {
        ConversationId own = new ConversationId(EndpointManager.getMyFederationId());
        PostListItemViewModel model = row(own);

        model.getPagingSource().onSubscribedClick(new View(ApplicationProvider.getApplicationContext()));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Trend.none, model.getVoteStateLive().getValue());
        assertEquals(Trend.none, engine.getConversationStatus(own));
        model.onBack();
    }
}
