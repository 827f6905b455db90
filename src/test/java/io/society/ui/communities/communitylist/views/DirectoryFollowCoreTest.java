package io.society.ui.communities.communitylist.views;

import static app.dispatch.CoreNode.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.BindingViewHolder;
import app.databinding.CommunityListItemBinding;
import app.dispatch.CoreNode;
import app.dispatch.Transporter;
import app.endpoint.EndpointManager;
import app.fetch.MiviViaRepository;
import app.responses.FetchCommunitiesResponse;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.ui.MainActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The communities directory of the real app, answered by the core on this machine (README: CoreLinkTest): Bob's
 * phone (PhoneNode) creates a public community, the MCP lists it, Ann follows it from its row. */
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
                RecyclerView directory = main.findViewById(R.id.communityListRecycler);
                CommunityListItemBinding[] row = new CommunityListItemBinding[1];
                await(() -> {
                    for (int i = 0; i < directory.getChildCount(); i++) {
                        Object binding = ((BindingViewHolder<?>) directory.getChildViewHolder(directory.getChildAt(i))).binding;
                        if (binding instanceof CommunityListItemBinding && "Cats".contentEquals(((CommunityListItemBinding) binding).subtitleText.getText())) {
                            row[0] = (CommunityListItemBinding) binding;
                        }
                    }
                    return row[0] != null;
                });
                assertEquals(communityId, row[0].viewModel.communityData.getValue().getId().toString());

                // the user follows it from its row: the core adds her to its subscribers, as its next answer shows
                row[0].badge.performClick();
                await(() -> {
                    try {
                        FetchCommunitiesResponse answer = (FetchCommunitiesResponse) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                                (scope, next) -> MiviViaRepository.INSTANCE.fetchCommunities2(10L, 0L, next));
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
}
