package app.communities.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.navigation.NavAction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavInflater;
import androidx.navigation.Navigator;
import androidx.navigation.NavigatorProvider;
import androidx.test.core.app.ApplicationProvider;

import app.communities.refresh.ReportPostFragmentArgs;
import app.createcommunity.CreateCommunityFragmentArgs;
import app.post.coroutines.ActionPostFragmentToReportReply;
import app.post.coroutines.PostFragmentArgs;
import app.post.coroutines.ReportReplyFragmentArgs;
import app.postsummary.coroutines.CreateAndEditPostArgs;
import io.society.R;
import navigation.AffiliateStudioAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The communities graph and the area's directions must agree: every action leads to its screen. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class CommunitiesNavigationTest {

    /** Destinations without a host: the test only reads the graph. */
    static final class PlainNavigator extends Navigator<NavDestination> {
        private final String name;

        PlainNavigator(String name) {
            this.name = name;
        }

        @NonNull
        @Override
        public NavDestination createDestination() {
            return new NavDestination(name);
        }
    }

    private NavGraph graph;

    @Before
    public void inflateGraph() {
        Context context = ApplicationProvider.getApplicationContext();
        NavigatorProvider provider = new NavigatorProvider();
        provider.addNavigator(new NavGraphNavigator(provider));
        provider.addNavigator("fragment", new PlainNavigator("fragment"));
        provider.addNavigator("dialog", new PlainNavigator("dialog"));
        graph = new NavInflater(context, provider).inflate(R.navigation.communitites_nav_graph);
    }

    private NavDestination destinationOf(NavDirections directions) {
        NavAction action = graph.getAction(directions.getActionId());
        assertNotNull("no action " + directions, action);
        NavDestination destination = graph.findNode(action.getDestinationId());
        assertNotNull("no destination for " + directions, destination);
        return destination;
    }

    @Test
    public void directionsReachTheirScreensWithArgumentsTheScreensRead() {
        assertEquals(R.id.communitiesTabFragment, graph.getStartDestinationId());

        // Creating a sub-community: the studio reads snake_case keys.
        ActionCommunityContentFragmentToAffiliateStudio studio =
                new ActionCommunityContentFragmentToAffiliateStudio("parent", "Parent title", null);
        assertEquals(R.id.affiliateStudio, destinationOf(studio).getId());
        CreateCommunityFragmentArgs studioArgs = CreateCommunityFragmentArgs.fromBundle(studio.getArguments());
        assertEquals("parent", studioArgs.parentCommunityId);
        assertEquals("Parent title", studioArgs.parentCommunityTitle);
        assertEquals(R.id.affiliateStudio, destinationOf(new AffiliateStudioAction(null, null, "c")).getId());

        ActionCommunityTabsFragmentToPostFragment post =
                new ActionCommunityTabsFragmentToPostFragment("community", "Title", "post", null, true, null);
        assertEquals(R.id.postFragment, destinationOf(post).getId());
        PostFragmentArgs postArgs = PostFragmentArgs.fromBundle(post.getArguments());
        assertEquals("post", postArgs.postID);
        assertEquals(true, postArgs.hasMedia);

        ActionCommunityFragmentToCreateAndEditPostFragment create =
                new ActionCommunityFragmentToCreateAndEditPostFragment("community", "Title", null);
        assertEquals(R.id.createAndEditPostFragment, destinationOf(create).getId());
        assertEquals("community", CreateAndEditPostArgs.fromBundle(create.getArguments()).communityId);

        ActionCommunityFragmentToReportPostFragment reportPost =
                new ActionCommunityFragmentToReportPostFragment("community", "post", false);
        assertEquals(R.id.reportPostFragment, destinationOf(reportPost).getId());
        assertEquals("post", ReportPostFragmentArgs.fromBundle(reportPost.getArguments()).postIDToReport);

        ActionPostFragmentToReportReply reportReply =
                new ActionPostFragmentToReportReply("community", "post", "reply", "KEY");
        assertEquals(R.id.reportReplyFragment, destinationOf(reportReply).getId());
        assertEquals("reply", ReportReplyFragmentArgs.fromBundle(reportReply.getArguments()).messageIDToReport);

        ActionCommunityFragmentSelf self = new ActionCommunityFragmentSelf("sub", "community", true, "Sub");
        assertEquals(R.id.communityFragment, destinationOf(self).getId());
        assertEquals("sub", CommunityContentListFragmentArgs.fromBundle(self.getArguments()).communityID);
    }
}
