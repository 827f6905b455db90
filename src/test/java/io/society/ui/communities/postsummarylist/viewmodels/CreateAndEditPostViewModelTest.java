package io.society.ui.communities.postsummarylist.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.endpoint.Capability;
import app.endpoint.EntityType;
import app.endpoint.FederationID;
import app.message2.Rating;
import app.messaging.ConversationId;
import app.subscription3.Store;
import app.wire.LogConfig;
import app.wire.OSAdapter;
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel.PostEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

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
        final File dataDir = Files.createTempDirectory("engine").toFile();
        OSAdapter engine = OSAdapter.getInstance(new LogConfig() {
            public void close() {
            }

            public List<Capability> getEntries() {
                return Collections.emptyList();
            }

            public Store getCache() {
                return Store.googlePlay;
            }

            public File getLogFile() {
                return dataDir;
            }

            public String getName() {
                return "localhost";
            }

            public EntityType getPolicy() {
                return EntityType.human;
            }

            public void reset() {
            }
        });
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
