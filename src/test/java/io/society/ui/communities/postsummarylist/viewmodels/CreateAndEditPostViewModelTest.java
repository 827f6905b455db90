package io.society.ui.communities.postsummarylist.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.endpoint.FederationID;
import app.message2.Rating;
import app.messaging.ConversationId;
import app.wire.OSAdapter;
import app.wire.TestEngine;
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel.PostEvent;

import kotlinx.coroutines.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The post editor refuses a post without a one-line title or without a content rating. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class CreateAndEditPostViewModelTest {

    private CreateAndEditPostViewModel model;

    @Before
    public void openEditor() throws Exception {
        OSAdapter engine = TestEngine.start();
        engine.loggedIn = true;
        model = new CreateAndEditPostViewModel.ViewModelFactory(
                new ConversationId(new FederationID()), "Cats", null, engine, null)
                .create(CreateAndEditPostViewModel.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void logOut() {
        OSAdapter.getInstance().loggedIn = false;
    }

    private PostEvent finish(String title, Rating rating) throws Exception {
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
}
