package app.post.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import app.postsummary.coroutines.ActionCreateAndEditPostToPost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The post screen's directions hand the thread's screens the arguments those screens read back. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class PostThreadArgumentsTest {

    @Test
    public void replyEditAndDeeperThreadReadWhatThePostScreenSends() {
        CreateNestedReplyFragmentArgs nested = CreateNestedReplyFragmentArgs.fromBundle(
                new ActionPostFragmentToCreateNestedReply("CREATE_NESTED_REPLY_FRAGMENT_RESULT", "post", "parent").getArguments());
        assertEquals("CREATE_NESTED_REPLY_FRAGMENT_RESULT", nested.fragmentRequestKey);
        assertEquals("post", nested.postID);
        assertEquals("parent", nested.parentMessageID);

        EditReplyFragmentArgs edit = EditReplyFragmentArgs.fromBundle(
                new ActionPostFragmentToEditReply("post", "reply", "EDIT_REPLY_FRAGMENT_RESULT").getArguments());
        assertEquals("post", edit.postID);
        assertEquals("reply", edit.originalMessageID);
        assertEquals("EDIT_REPLY_FRAGMENT_RESULT", edit.fragmentRequestKey);

        PostFragmentArgs deeper = PostFragmentArgs.fromBundle(new ActionPostFragmentToDeeperPostFragment(
                "community", "Title", "post", "root", true, "NESTED_REPLY_FRAGMENT_RESULT").getArguments());
        assertEquals("root", deeper.rootMessageID);
        assertEquals("NESTED_REPLY_FRAGMENT_RESULT", deeper.nestedReplyDeletedKey);

        // A post just created opens at its top: no root message, no result key.
        PostFragmentArgs created = PostFragmentArgs.fromBundle(
                new ActionCreateAndEditPostToPost("community", "Title", "post", null, false, null).getArguments());
        assertEquals("community", created.communityID);
        assertEquals("post", created.postID);
        assertNull(created.rootMessageID);
        assertFalse(created.hasMedia);
    }
}
