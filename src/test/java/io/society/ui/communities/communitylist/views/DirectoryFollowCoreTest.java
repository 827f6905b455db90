package io.society.ui.communities.communitylist.views;

import static app.dispatch.CoreNode.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.BindingViewHolder;
import app.databinding.CommunityContentListBinding;
import app.databinding.CommunityListItemBinding;
import app.databinding.PostSummaryListItemBinding;
import app.dispatch.CoreNode;
import app.dispatch.Transporter;
import app.endpoint.EndpointManager;
import app.fetch.MiviViaRepository;
import app.messaging.Conversation;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.projection.SortOrder;
import app.responses.FetchCommunitiesResponse;
import app.responses.FetchCommunityContentResponse;
import io.society.AppStartRunner;
import io.society.R;
import io.society.Screens;
import io.society.SocietyApplication;
import io.society.ui.MainActivity;
import io.society.ui.communities.post.views.PostFragment;
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;
import io.society.ui.communities.views.CommunitiesAreaTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import navigation.CommunityContentAction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The communities directory of the real app, answered by the core on this machine (README: CoreLinkTest): Bob's
 * phone (PhoneNode) creates a public community, the MCP lists it, Ann follows it from its row; a post with an image
 * that Ann makes in her own community is listed by the core once the MCP holds its image. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class DirectoryFollowCoreTest {

    @Test
    public void aCommunityTheMcpListsIsFollowedFromTheDirectoryAndTheFollowReachesTheCore() throws Exception {
        try (CoreNode mcp = new CoreNode("mcp", "127.0.0.4", "backend.example");
             CoreNode replicator = new CoreNode("replicator", "127.0.0.2", "core.backend.example");
             CoreNode bob = new CoreNode("app.wire.PhoneNode", "human", "127.0.0.5", "bob@example.org")) {
            bob.know("community Cats"); // Bob's phone creates a public community once linked
            String created = null;
            for (String line; created == null && (line = bob.lines.poll(60, TimeUnit.SECONDS)) != null; ) {
                created = line.startsWith("human community ") ? line.substring(16) : null;
            }
            assertNotEquals("null", created);
            String communityId = created;

            try {
                SocietyApplication app = CoreNode.login("Correct-Horse-7-battery", "ann@example.org");
                app.onVisible();
                await(Transporter.Holder.INSTANCE::isReplicatorConnected);

                // the main screen opens on the communities area, the directory first; its lookup goes to the core
                Intent open = new Intent(app, MainActivity.class).putExtra("io.society.activities.MainActivity_Open_with_view", 1);
                MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
                CommunityListItemBinding row = directoryRow(main, "Cats");
                assertEquals(communityId, row.viewModel.communityData.getValue().getId().toString());

                // the user follows it from its row: the core adds her to its subscribers, as its next answer shows
                row.badge.performClick();
                await(() -> {
                    try {
                        FetchCommunitiesResponse answer = (FetchCommunitiesResponse) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                                (scope, next) -> MiviViaRepository.INSTANCE.fetchCommunities(10L, 0L, next));
                        return answer.communities.size() == 1
                                && answer.communities.get(0).getParticipants().contains(EndpointManager.getMyFederationId());
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                });
            } finally {
                CoreNode.offline();
            }
        }
    }

    /** The directory's row of the community with the name, once the directory lists it. */
    private static CommunityListItemBinding directoryRow(MainActivity main, String name) {
        RecyclerView directory = main.findViewById(R.id.communityListRecycler);
        CommunityListItemBinding[] row = new CommunityListItemBinding[1];
        await(() -> {
            for (int i = 0; i < directory.getChildCount(); i++) {
                Object binding = ((BindingViewHolder<?>) directory.getChildViewHolder(directory.getChildAt(i))).binding;
                if (binding instanceof CommunityListItemBinding && name.contentEquals(((CommunityListItemBinding) binding).subtitleText.getText())) {
                    row[0] = (CommunityListItemBinding) binding;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void theUsersOwnCommunityIsDeletedFromItsOptionsInTheDirectory() throws Exception {
        try (CoreNode mcp = new CoreNode("mcp", "127.0.0.4", "backend.example");
             CoreNode replicator = new CoreNode("replicator", "127.0.0.2", "core.backend.example")) {
            try {
                SocietyApplication app = CoreNode.login("Correct-Horse-7-battery", "ann@example.org");
                app.onVisible();
                await(Transporter.Holder.INSTANCE::isReplicatorConnected);
                Conversation community = ConversationManager.createConversationWith("Cats", null, null, ProductArea.community,
                        null, null, new ArrayList<>(), null, new ArrayList<>());

                // the directory lists it; its row's options, Delete, confirmed
                Intent open = new Intent(app, MainActivity.class).putExtra("io.society.activities.MainActivity_Open_with_view", 1);
                MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
                directoryRow(main, "Cats").imageView.performClick();
                Screens.idleFor(500);
                CommunitiesAreaTest.tapOption(main, R.string.delete_community);
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                await(() -> !ConversationManager.isConversationKnown(community.getId()));
            } finally {
                CoreNode.offline();
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked image is decoded and cropped
    public void aPostWithAnImageIsListedByTheCoreOnceTheCoreHoldsItsImage() throws Exception {
        try (CoreNode mcp = new CoreNode("mcp", "127.0.0.4", "backend.example");
             CoreNode replicator = new CoreNode("replicator", "127.0.0.2", "core.backend.example")) {
            try {
                SocietyApplication app = CoreNode.login("Correct-Horse-7-battery", "ann@example.org");
                app.onVisible();
                await(Transporter.Holder.INSTANCE::isReplicatorConnected);
                // the user's public community, taken by the core
                Conversation community = ConversationManager.createConversationWith("Cats", null, null, ProductArea.community,
                        null, null, new ArrayList<>(), null, new ArrayList<>());

                // its content list, a new post from its compose button, with an image picked and cropped
                Intent open = new Intent(app, MainActivity.class).putExtra("io.society.activities.MainActivity_Open_with_view", 1);
                MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
                NavHostFragment area = (NavHostFragment) main.mainFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container_view);
                area.getNavController().navigate(new CommunityContentAction(community.getId().toString(), null, true, "Cats"));
                Screens.idleFor(500);
                CommunityContentListFragment list = (CommunityContentListFragment) area.getChildFragmentManager().getPrimaryNavigationFragment();
                ((CommunityContentListBinding) list.binding).composeButton.performClick();
                Screens.idleFor(300);
                CommunitiesAreaTest.tapOption(main, R.string.create_post);
                CreateAndEditPostFragment editor = (CreateAndEditPostFragment) area.getChildFragmentManager().getPrimaryNavigationFragment();
                ((TextView) editor.requireView().findViewById(R.id.etPostTitle)).setText("My cat");
                ((TextView) editor.requireView().findViewById(R.id.etPostBody)).setText("She sleeps all day.");
                editor.requireView().findViewById(R.id.shortMessageMedium).performClick(); // PG
                editor.requireView().findViewById(R.id.tpbContainer).performClick(); // add a medium
                Screens.idleFor(300);
                CommunitiesAreaTest.tapOption(main, R.string.select_image);
                Screens.pickAndCrop(main);
                await(() -> !editor.getViewModel().isMediaEmpty().getValue());
                await(() -> editor.getViewModel().connectionState.getValue().isConnected()); // the core answers the check
                shadowOf(main).clickMenuItem(R.id.action_create);

                // the core asks the phone for the image, holds it and only then publishes the post: its lookup lists it,
                // and back on the community's content list (looked up at the core) the post is listed with its image
                await(() -> {
                    try {
                        FetchCommunityContentResponse answer = (FetchCommunityContentResponse) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                                (scope, next) -> MiviViaRepository.INSTANCE.fetchCommunityContent(community.getId(), 10L, 0L, SortOrder.newToOld, next));
                        return answer.postSummaries != null && answer.postSummaries.size() == 1;
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                });
                await(() -> area.getChildFragmentManager().getPrimaryNavigationFragment() instanceof PostFragment);
                main.onBackPressed();
                await(() -> area.getChildFragmentManager().getPrimaryNavigationFragment() instanceof CommunityContentListFragment);
                CommunityContentListFragment shown = (CommunityContentListFragment) area.getChildFragmentManager().getPrimaryNavigationFragment();
                RecyclerView rows = ((CommunityContentListBinding) shown.binding).contentRecycler;
                await(() -> {
                    for (int i = 0; i < rows.getChildCount(); i++) {
                        Object row = ((BindingViewHolder<?>) rows.getChildViewHolder(rows.getChildAt(i))).binding;
                        if (row instanceof PostSummaryListItemBinding && "My cat".contentEquals(((PostSummaryListItemBinding) row).titleText.getText())) {
                            RecyclerView.Adapter<?> media = ((PostSummaryListItemBinding) row).authorSection.pager.getAdapter();
                            return media != null && media.getItemCount() == 1; // its image
                        }
                    }
                    return false;
                });
            } finally {
                CoreNode.offline();
            }
        }
    }
}
