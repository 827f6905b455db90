package io.society.ui.communities.postsummarylist.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import androidx.paging.PagingSource;

import app.community.postsummary.PostEditInitCoroutine;
import app.feed.ConversationTarget;
import communitycontent.BookmarksPagingSource;
import app.dispatch.TestReplicator;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.message2.Rating;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ForumPolicy;
import app.messaging.ProductArea;
import app.wire.OSAdapter;
import app.wire.ChatEngine;
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel.PostEvent;

import java.util.Collections;

import kotlin.Unit;
import kotlinx.coroutines.Job;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The post editor: a post is published through the core, kept in its community and listed in the
 * bookmarks tab, an edit replaces it; a post without a one-line title or without a content rating is
 * refused.
 */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class CreateAndEditPostViewModelTest {

    private CreateAndEditPostViewModel model;
    private OSAdapter engine;

    @Before
    public void openEditor() throws Exception {
        engine = ChatEngine.start(); // logged in, the key vault open
        model = new CreateAndEditPostViewModel.ViewModelFactory(
                new ConversationId(new FederationID()), "Cats", null, engine, null)
                .create(CreateAndEditPostViewModel.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PostEvent finish(String title, Rating rating) throws Exception {
        return finish(model, title, rating);
    }

    private static PostEvent finish(CreateAndEditPostViewModel model, String title, Rating rating) throws Exception {
        model.getTitleText().setValue(title);
        model.getContentRating().setValue(rating);
        Job job = model.finishPost();
        long end = System.currentTimeMillis() + 5000;
        while (!job.isCompleted() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return model.getEvents().getValue();
    }

    @Test
    public void aPostNeedsAOneLineTitleAndARating() throws Exception {
        assertEquals(PostEvent.ERROR_NEEDS_TITLE, finish("   ", Rating.G));
        assertEquals(PostEvent.ERROR_TITLE_CONTAINS_ILLEGAL_CHARS, finish("Two\nlines", Rating.G));
        assertEquals(PostEvent.ERROR_CONTENT_RATING, finish("My cat", Rating.U));
    }

    /** A community of another member that the user follows, as the core hands it over; anyone can post in it. */
    private static ConversationId receiveCommunity() {
        Conversation community = new Conversation(new NodeSettings(), "Cats", null, null, ProductArea.community,
                Collections.singletonList(ForumPolicy.anyoneCanPost), null);
        community.participants.markSubscribed(EndpointManager.getMyFederationId(), community.createdTime);
        ConversationManager.updateConversation(community);
        return community.getId();
    }

    /** The editor as the screen opens it: for a new post (post null) or to edit one. */
    private CreateAndEditPostViewModel editor(ConversationId community, ConversationId post) {
        CreateAndEditPostViewModel editor = new CreateAndEditPostViewModel.ViewModelFactory(community, "Cats", post, engine,
                ApplicationProvider.getApplicationContext().getContentResolver()).create(CreateAndEditPostViewModel.class);
        editor.getEvents().observeForever(event -> { });
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test(timeout = 60000)
    public void aPostCreatedInTheEditorIsKeptInItsCommunityAndAnEditReplacesIt() throws Exception {
        ConversationId community = receiveCommunity();
        CreateAndEditPostViewModel create = editor(community, null);
        create.getBodyText().setValue("She sleeps all day.");
        create.getAllowReplies().setValue(false);
        try (TestReplicator core = new TestReplicator(true)) {
            assertEquals(PostEvent.FINISH, finish(create, "My cat", Rating.G));
        }
        ConversationId id = create.getCreatedPostId().getValue();
        Conversation post = engine.getConversation(id);
        assertEquals("My cat", post.title);
        assertEquals(ProductArea.post, post.getType());
        assertEquals(community, post.vault);
        assertTrue(post.permissions.contains(ForumPolicy.noRepliesAllowed));
        assertTrue(ConversationManager.conversationFile(id, false).exists());
        assertTrue(engine.isPublished(id));
        assertTrue(bookmarked().contains(id));

        // The edit screen fills its form from the stored post (CreateAndEditPostFragment → fetchContentOfPost).
        CreateAndEditPostViewModel edit = editor(community, id);
        new PostEditInitCoroutine(edit, engine, null).invokeSuspend(Unit.INSTANCE);
        assertEquals("My cat", edit.getTitleText().getValue());
        try (TestReplicator core = new TestReplicator(true)) {
            assertEquals(PostEvent.FINISH, finish(edit, "My old cat", edit.getContentRating().getValue()));
        }
        assertEquals(id, edit.getCreatedPostId().getValue());
        assertEquals("My old cat", engine.getConversation(id).title);
        assertEquals("My old cat", ConversationManager.loadConversation(id).title);
    }

    @Test(timeout = 60000)
    public void aPostTheCoreRefusesIsNotKept() throws Exception {
        ConversationId community = receiveCommunity();
        CreateAndEditPostViewModel create = editor(community, null);
        try (TestReplicator core = new TestReplicator(false)) {
            assertEquals(PostEvent.ERROR_POST_CREATE_EXCEPTION, finish(create, "My cat", Rating.G));
        }
        assertNull(create.getCreatedPostId().getValue());
        for (ConversationId id : ConversationManager.getConversationIds()) {
            Conversation held = ConversationManager.getConversation(id);
            assertFalse(held != null && community.equals(held.vault));
        }
    }

    @Test(timeout = 60000)
    public void aSecondTapOnPostWhileTheFirstIsUnderWayCreatesNoSecondPost() throws Exception {
        ConversationId community = receiveCommunity();
        CreateAndEditPostViewModel create = editor(community, null);
        create.getTitleText().setValue("My cat");
        create.getContentRating().setValue(Rating.G);
        try (TestReplicator core = new TestReplicator(true)) {
            Job first = create.finishPost();
            Job second = create.finishPost(); // the user taps post again at once
            long end = System.currentTimeMillis() + 5000;
            while (!second.isCompleted() && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            while (!first.isCompleted() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        int posts = 0;
        for (ConversationId id : ConversationManager.getConversationIds()) {
            Conversation held = ConversationManager.getConversation(id);
            if (held != null && community.equals(held.vault)) posts++;
        }
        assertEquals(1, posts);
    }

    /** The posts the bookmarks tab lists (its paging source's load, as it runs on the IO dispatcher). */
    private static java.util.List<ConversationId> bookmarked() {
        PagingSource.LoadResult.Page<?, ?> page = (PagingSource.LoadResult.Page<?, ?>)
                new BookmarksPagingSource.LoadPostsContinuation(null).invokeSuspend(Unit.INSTANCE);
        java.util.List<ConversationId> ids = new java.util.ArrayList<>();
        for (Object item : page.getData()) {
            ids.add(((ConversationTarget.PostSummary) item).postSummary.conversationKey);
        }
        return ids;
    }
}
