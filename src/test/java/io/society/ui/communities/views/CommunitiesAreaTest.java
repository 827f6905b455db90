package io.society.ui.communities.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.binding.BindingViewHolder;
import app.databinding.CommunityContentListBinding;
import app.databinding.CreateNestedReplyBindingBase;
import app.databinding.ImageMediaBinding;
import app.databinding.InputFormBinding;
import app.databinding.PostMediaListItemBinding;
import app.databinding.PostCreationBinding;
import app.databinding.PostSummaryListItemBinding;
import app.databinding.ReplyItemBinding;
import app.databinding.ReplyListBinding;
import app.databinding.ReportPostBindingBase;
import app.databinding.ReportReplyBinding;
import app.dispatch.Message;
import app.dispatch.TestReplicator;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.interactors2.CoreInteractor;
import app.media2.ImageMediaFragment;
import app.message2.BodyPart;
import app.message2.Rating;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ForumPolicy;
import app.messaging.ProductArea;
import app.subscription3.AffiliateClaimResult;
import app.subscription3.SubscriptionManager;
import app.transfer.ChunkRecord;
import app.transfer.MessageManager;
import app.transfer.PacketType;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.Screens;
import io.society.SocietyApplication;
import io.society.ui.MainActivity;
import io.society.ui.common.ImageMediaViewModel;
import io.society.ui.common.MediaFragment;
import io.society.ui.common.bottomsheet.views.BottomSheetListFragment;
import io.society.ui.communities.post.views.CreateNestedReplyFragment;
import io.society.ui.communities.post.views.PostFragment;
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;
import navigation.CommunityContentAction;
import navigation.PostAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The communities area of the main screen, as a logged-in user opens it. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked image is decoded and cropped
public class CommunitiesAreaTest {

    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void logIn() {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("Correct-Horse-7-battery");
        }
    }

    private static MainActivity openArea() {
        logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("io.society.activities.MainActivity_Open_with_view", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        idle(500);
        return main;
    }

    private static Fragment shown(MainActivity main) {
        Fragment area = main.mainFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container_view);
        return ((NavHostFragment) area).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The user taps the support banner; the core's answer to the claim is given as its replicator hands it on. */
    private static void claim(View banner, Message.Command expected, int answer, String code) throws Exception {
        try (TestReplicator core = new TestReplicator(true)) {
            banner.performClick();
            idle(300);
            DialogInterface dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).isShowing()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            idle(300);
            assertTrue(core.sent().contains(expected));
        }
        SubscriptionManager.getInstance().processClaimResult(
                new AffiliateClaimResult(answer, code, EndpointManager.getMyFederationId()));
        idle(500);
    }

    @Test
    public void aCreatorIsSupportedFromItsCommunityAndTheSupportStopped() throws Exception {
        MainActivity main = openArea();
        // the area opens on its tabs, the directory first
        Fragment tabs = shown(main);
        assertTrue(String.valueOf(tabs), tabs instanceof CommunitiesTabFragment);
        ViewPager pager = tabs.requireView().findViewById(R.id.pagerTabCommunities);
        assertEquals("Communities", pager.getAdapter().getPageTitle(0));
        assertEquals("Following", pager.getAdapter().getPageTitle(1));
        // a community the user follows, whose creator takes support
        Conversation community = new Conversation(new NodeSettings(), "Cats", null, null, ProductArea.community,
                Collections.singletonList(ForumPolicy.canAffiliate), null);
        community.participants.markSubscribed(EndpointManager.getMyFederationId(), community.createdTime);
        ConversationManager.updateConversation(community);
        // the directory's row opens it (OpenCommunityCoroutine)
        NavHostFragment.findNavController(shown(main)).navigate(
                new CommunityContentAction(community.getId().toString(), null, false, "Cats"));
        idle(500);
        CommunityContentListFragment list = (CommunityContentListFragment) shown(main);
        View banner = ((CommunityContentListBinding) list.binding).connectionHeader.rootLayout;

        claim(banner, Message.Command.bindAffiliateCode, 1, community.getId().uuidString());
        assertEquals(true, list.getContentViewModel().getDidSupportLive().getValue());

        // a second tap offers to stop, and the user confirms
        claim(banner, Message.Command.bindAffiliateCode, 7, "");
        assertEquals(false, list.getContentViewModel().getDidSupportLive().getValue());
    }

    /** Taps the option with the given text on the bottom sheet that is open. */
    public static void tapOption(MainActivity main, int text) {
        Fragment area = main.mainFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container_view);
        BottomSheetListFragment sheet = null;
        for (Fragment f : area.getChildFragmentManager().getFragments()) {
            if (f instanceof BottomSheetListFragment) sheet = (BottomSheetListFragment) f;
        }
        assertTrue(String.valueOf(area.getChildFragmentManager().getFragments()), sheet != null);
        RecyclerView options = sheet.requireView().findViewById(R.id.recyclerOptions);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        String wanted = main.getString(text);
        for (int i = 0; i < options.getChildCount(); i++) {
            View label = withText(options.getChildAt(i), wanted);
            if (label != null) {
                label.performClick();
                idle(500);
                return;
            }
        }
        throw new AssertionError("no option " + wanted);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The user opens the post editor from a community's content list; returns the screen shown then. */
    private static Fragment openEditor(MainActivity main) {
        // a community the user follows, where anyone can post
        Conversation community = new Conversation(new NodeSettings(), "Cats", null, null, ProductArea.community,
                Arrays.asList(ForumPolicy.anyoneCanPost), null);
        community.participants.markSubscribed(EndpointManager.getMyFederationId(), community.createdTime);
        ConversationManager.updateConversation(community);
        NavHostFragment.findNavController(shown(main)).navigate(
                new CommunityContentAction(community.getId().toString(), null, true, "Cats"));
        idle(500);
        CommunityContentListFragment list = (CommunityContentListFragment) shown(main);
        ((CommunityContentListBinding) list.binding).composeButton.performClick();
        idle(300);
        tapOption(main, R.string.create_post);
        return shown(main);
    }

    /** The user creates a post from a community's content list: title, body, rating PG and an image picked and
     * cropped; returns the post, whose screen opens then. */
    private static ConversationId createPost(MainActivity main, String title, String body) throws Exception {
        Fragment editor = openEditor(main);
        assertTrue(String.valueOf(editor), editor instanceof CreateAndEditPostFragment);
        View form = editor.requireView();
        ((TextView) form.findViewById(R.id.etPostTitle)).setText(title);
        ((TextView) form.findViewById(R.id.etPostBody)).setText(body);
        form.findViewById(R.id.shortMessageMedium).performClick(); // PG
        form.findViewById(R.id.tpbContainer).performClick(); // add a medium
        idle(300);
        tapOption(main, R.string.select_image);
        // the user picks an image and crops it
        Screens.pickAndCrop(main);
        idle(1000);
        CreateAndEditPostFragment created = (CreateAndEditPostFragment) editor;
        assertEquals(false, created.getViewModel().isMediaEmpty().getValue());
        assertEquals(Rating.PG, created.getViewModel().getContentRating().getValue());

        created.getViewModel().onResponse(CoreInteractor.ConnectionState.CORE_CONNECTED); // the core answers the check
        Shadows.shadowOf(main).clickMenuItem(R.id.action_create);
        idle(2000);
        return created.getViewModel().getCreatedPostId().getValue();
    }

    @Test
    public void aPostWithARatingAndAnImageIsCreatedFromTheContentListEditedAndDeleted() throws Exception {
        MainActivity main = openArea();
        try (TestReplicator core = new TestReplicator(true)) {
            ConversationId post = createPost(main, "My cat", "She sleeps all day.");
            Conversation stored = ConversationManager.getConversation(post);
            assertEquals("My cat", stored.title);
            assertEquals(Rating.PG, stored.getHyperContent().getPartsByType("0").get(0).rating);
            assertEquals(1, stored.getHyperContent().getPartsByType("13").size()); // the image
            assertTrue(shown(main) instanceof PostFragment);
            // the core took the image: it reports the whole of its root chunk received (Transporter's updateTransferStatus)
            for (BodyPart part : stored.getHyperContent().getPartsByType("13")) {
                MessageManager.updateTransferStatus(new FederationID(), post, null, part.getRootChunk(),
                        OSAdapter.getTimestamp(), part.getRootChunk().timestamp, true);
            }

            // the post screen's menu: edit
            Shadows.shadowOf(main).clickMenuItem(R.id.item_more);
            idle(300);
            tapOption(main, R.string.edit_post);
            Fragment edit = shown(main);
            assertTrue(String.valueOf(edit), edit instanceof CreateAndEditPostFragment);
            ((TextView) edit.requireView().findViewById(R.id.etPostTitle)).setText("My old cat");
            ((CreateAndEditPostFragment) edit).getViewModel().onResponse(CoreInteractor.ConnectionState.CORE_CONNECTED);
            Shadows.shadowOf(main).clickMenuItem(R.id.action_edit);
            idle(2000);
            assertEquals("My old cat", ConversationManager.getConversation(post).title);

            // and delete, confirmed
            Shadows.shadowOf(main).clickMenuItem(R.id.item_more);
            idle(300);
            tapOption(main, R.string.delete_post);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(1000);
            assertFalse(ConversationManager.isConversationKnown(post));
            // the deleted post's screen closes on the community's list (the editor opened it and is gone)
            assertTrue(String.valueOf(shown(main)), shown(main) instanceof CommunityContentListFragment);
        }
    }

    // The author's phone holds every chunk of its own post's image: the post screen's tap on the image (its adapter's
    // callback) opens the media viewer, whose page gets the full picture, not only its thumbnail.
    @Test
    public void theUsersOwnPostsImageOpensInFullInTheMediaViewer() throws Exception {
        MainActivity main = openArea();
        try (TestReplicator core = new TestReplicator(true)) {
            createPost(main, "Our new kitten", "Meet Tom.");
            ((PostFragment) shown(main)).onPositionChanged(0);
            idle(1000);
            Fragment page = ((MediaFragment) shown(main)).getChildFragmentManager().getFragments().get(0);
            ImageMediaViewModel image = ((ImageMediaBinding) ((ImageMediaFragment) page).binding).viewModel;
            for (int i = 0; i < 30 && image.imageData.getValue() == null; i++) idle(100);
            assertTrue(image.imageData.getValue() != null);
        }
    }

    /** Taps the image of the post row with the title in the area's Following tab. */
    private static void tapRowImage(MainActivity main, String title) {
        for (ViewDataBinding row : followingRows(main)) {
            if (withText(row.getRoot(), title) == null) continue;
            RecyclerView pages = (RecyclerView) ((PostSummaryListItemBinding) row).authorSection.pager.getChildAt(0);
            ((PostMediaListItemBinding) rows(pages).get(0)).thumbnail.performClick();
        }
        idle(1000);
    }

    // The user's post with a picked image, in a content list (the Following tab's, which the device fills): a tap on
    // its row's image opens the post; rated R, the sensitive content dialog shows first and its button opens the post.
    @Test
    public void aTapOnAPostsImageInTheFollowingTabOpensThePost() throws Exception {
        MainActivity main = openArea();
        try (TestReplicator core = new TestReplicator(true)) {
            ConversationId post = createPost(main, "Tom's new ball", "He loves it.");
            main = openArea();
            tapRowImage(main, "Tom's new ball");
            assertTrue(String.valueOf(shown(main)), shown(main) instanceof PostFragment);

            // the same post rated R
            Conversation stored = ConversationManager.getConversation(post);
            stored.getHyperContent().getPartsByType("0").get(0).rating = Rating.R;
            ConversationManager.updateConversation(stored);
            main = openArea();
            tapRowImage(main, "Tom's new ball");
            assertTrue(String.valueOf(shown(main)), shown(main) instanceof CommunitiesTabFragment);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnCancel).performClick();
            idle(1000);
            assertTrue(String.valueOf(shown(main)), shown(main) instanceof PostFragment);
        }
    }

    // A video picked in the post editor, its compression's Cancel pressed while it runs (its source, a pipe, holds
    // it until its bytes come): the compression stops and says so, and no video is added.
    @Test
    public void aPickedVideosCompressionCancelledAddsNoVideo() throws Exception {
        MainActivity main = openArea();
        CreateAndEditPostFragment editor = (CreateAndEditPostFragment) openEditor(main);
        editor.requireView().findViewById(R.id.tpbContainer).performClick();
        idle(300);
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapOption(main, R.string.select_video);
        File video = new File(main.getCacheDir(), "picked.mp4");
        new ProcessBuilder("mkfifo", video.getPath()).start().waitFor();
        Shadows.shadowOf(main).receiveResult(Shadows.shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        idle(500);
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(300);
        try (RandomAccessFile bytes = new RandomAccessFile(video, "rw")) {
            bytes.write(new byte[1000]);
        }
        idle(1000);
        assertEquals(true, editor.getViewModel().isMediaEmpty().getValue());
        View said = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(withText(said, main.getString(R.string.video_compression_cancelled)) != null);
    }

    /** A post of another member, in a community of that member's that the user follows. */
    private static Conversation followedPost(String communityName, String title, String text) {
        NodeSettings member = new NodeSettings();
        Conversation community = new Conversation(member, communityName, null, null, ProductArea.community,
                Arrays.asList(ForumPolicy.anyoneCanPost), new app.message2.Message());
        community.participants.markSubscribed(EndpointManager.getMyFederationId(), community.createdTime);
        ConversationManager.updateConversation(community);
        Conversation post = new Conversation(member, title, community.getId(), null, ProductArea.post, null,
                new app.message2.Message(new BodyPart(text, Rating.G)));
        ConversationManager.updateConversation(post);
        return post;
    }

    /** The rows of the area's Following tab. */
    private static List<ViewDataBinding> followingRows(MainActivity main) {
        Fragment tabs = shown(main);
        ((ViewPager) tabs.requireView().findViewById(R.id.pagerTabCommunities)).setCurrentItem(1);
        idle(500);
        List<ViewDataBinding> rows = new ArrayList<>();
        for (Fragment tab : tabs.getChildFragmentManager().getFragments()) {
            if (tab instanceof CommunityContentListFragment) {
                rows.addAll(rows(((CommunityContentListBinding) ((CommunityContentListFragment) tab).binding).contentRecycler));
            }
        }
        return rows;
    }

    /** The bindings of the list's rows as they are laid out. */
    private static List<ViewDataBinding> rows(RecyclerView list) {
        List<ViewDataBinding> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof BindingViewHolder) rows.add(((BindingViewHolder<?>) holder).binding);
        }
        return rows;
    }

    private static ReplyItemBinding replyRow(RecyclerView list, String text) {
        for (ViewDataBinding row : rows(list)) {
            if (row instanceof ReplyItemBinding && withText(row.getRoot(), text) != null) return (ReplyItemBinding) row;
        }
        return null;
    }

    @Test
    public void aFollowedPostsUnfollowNamesThePost() throws Exception {
        logIn();
        followedPost("Dogs", "My dog", "He digs.");

        // the Following tab's row: its options, Unfollow post
        MainActivity main = openArea();
        for (ViewDataBinding row : followingRows(main)) ((PostSummaryListItemBinding) row).postImage.performClick();
        idle(500);
        tapOption(main, R.string.unfollow_post);
        TextView asked = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.unfollow_post_description, "My dog"), asked.getText().toString());
    }

    @Test
    public void aFollowedPostIsReadWithItsReplyAndTheReplyAnsweredInItsThread() throws Exception {
        logIn();
        // a post of another member with a reply, in a community the user follows, as the core hands them over
        Conversation post = followedPost("Cats", "My cat", "She sleeps all day.");
        ChunkRecord reply = new ChunkRecord(post, new NodeSettings(),
                new app.message2.Message(new BodyPart("Lovely")), PacketType.normal, false);
        MessageManager.putMessage(reply, false);
        ConversationManager.addMessages(post.getId(), null, Collections.singletonList(reply.key), OSAdapter.getTimestamp());

        // the Following tab lists the post; its row opens the post screen, the post above its reply
        MainActivity main = openArea();
        for (ViewDataBinding row : followingRows(main)) ((PostSummaryListItemBinding) row).cardView.performClick();
        idle(1000);
        PostFragment screen = (PostFragment) shown(main);
        ReplyListBinding shownPost = DataBindingUtil.getBinding(screen.requireView());
        RecyclerView thread = shownPost.replyList;
        assertTrue(withText(rows(thread).get(0).getRoot(), "She sleeps all day.") != null);
        assertTrue(withText(rows(thread).get(0).getRoot(), "My cat") != null); // the post's title in its header
        int[] list = new int[2], entry = new int[2]; // the reply bar lies below the list, not over it
        thread.getLocationInWindow(list);
        shownPost.includedLayout.getRoot().getLocationInWindow(entry);
        assertTrue(list[1] + thread.getHeight() <= entry[1] && thread.getHeight() > 0);
        assertTrue(replyRow(thread, "Lovely") != null);

        // the reply's "reply" opens its own bar, where the user answers it
        replyRow(thread, "Lovely").getReplyButton().performClick();
        idle(500);
        Fragment nested = shown(main);
        assertTrue(String.valueOf(nested), nested instanceof CreateNestedReplyFragment);
        CreateNestedReplyBindingBase answer = DataBindingUtil.getBinding(nested.requireView());
        answer.viewModel.onResponse(CoreInteractor.ConnectionState.CORE_CONNECTED); // the core answers the screen's check
        InputFormBinding bar = answer.replyEntryBar;
        try (TestReplicator core = new TestReplicator(true)) {
            bar.inputField.setText("Mine too");
            bar.iconImage.performClick();
            idle(1000);
            assertTrue(core.sent().contains(Message.Command.putMessage));
        }
        // back on the post screen, the answer is listed under the reply
        screen = (PostFragment) shown(main);
        thread = ((ReplyListBinding) DataBindingUtil.getBinding(screen.requireView())).replyList;
        assertEquals(rows(thread).indexOf(replyRow(thread, "Lovely")) + 1, rows(thread).indexOf(replyRow(thread, "Mine too")));
    }

    /** Opens the screen of a post of another member, in a community the user does not follow; returns the post. */
    private static Conversation postScreen(MainActivity main, String text) {
        NodeSettings member = new NodeSettings();
        Conversation community = new Conversation(member, "Pets", null, null, ProductArea.community,
                Arrays.asList(ForumPolicy.anyoneCanPost), new app.message2.Message());
        ConversationManager.updateConversation(community);
        Conversation post = new Conversation(member, "My pet", community.getId(), null, ProductArea.post, null,
                new app.message2.Message(new BodyPart(text, Rating.G)));
        ConversationManager.updateConversation(post);
        NavHostFragment.findNavController(shown(main)).navigate(
                new PostAction(community.getId().toString(), "Pets", post.getId().toString(), null, false, null));
        idle(1000);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof PostFragment);
        return post;
    }

    /** Files the report form with only the user agreement ticked: the reason and details errors show; the reason's
     * goes once a reason is picked, the details' once 20 characters of details are typed. */
    private static void errorsGoOnceTheFieldsAreFilled(PostCreationBinding form) {
        form.anonymousCheck.setChecked(true); // the user agreement
        form.submitButton.performClick();
        idle(300);
        assertTrue(form.reasonLayout.getError() != null || form.reasonDropdown.getError() != null);
        assertTrue(form.detailsLayout.getError() != null || form.detailsInput.getError() != null);
        form.reasonDropdown.setText("Spam");
        idle(300);
        assertEquals(null, form.reasonLayout.getError());
        assertEquals(null, form.reasonDropdown.getError());
        form.detailsInput.setText("It insults the members of the community.");
        idle(300);
        assertEquals(null, form.detailsLayout.getError());
        assertEquals(null, form.detailsInput.getError());
    }

    @Test
    public void aReportedReplysFieldErrorsGoOnceTheFieldsAreFilled() throws Exception {
        MainActivity main = openArea();
        Conversation post = postScreen(main, "He talks.");
        ChunkRecord reply = new ChunkRecord(post, new NodeSettings(),
                new app.message2.Message(new BodyPart("Buy cheap seeds")), PacketType.normal, false);
        MessageManager.putMessage(reply, false);
        ConversationManager.addMessages(post.getId(), null, Collections.singletonList(reply.key), OSAdapter.getTimestamp());
        idle(1000);
        RecyclerView thread = ((ReplyListBinding) DataBindingUtil.getBinding(shown(main).requireView())).replyList;
        // the reply's options: Report reply
        replyRow(thread, "Buy cheap seeds").getUpvoteButton().performClick();
        idle(500);
        tapOption(main, R.string.report_reply);
        ReportReplyBinding report = DataBindingUtil.getBinding(shown(main).requireView());
        try {
            errorsGoOnceTheFieldsAreFilled(report.reportFormBinding);
        } finally {
            ConversationManager.deleteConversation(post.getId(), OSAdapter.getTimestamp()); // listed in no later test
        }
    }

    @Test
    public void aReportedPostsFieldErrorsGoOnceTheFieldsAreFilled() throws Exception {
        MainActivity main = openArea();
        Conversation post = postScreen(main, "Buy cheap food");
        // the post screen's menu: Report post
        Shadows.shadowOf(main).clickMenuItem(R.id.item_more);
        idle(300);
        tapOption(main, R.string.report_post);
        ReportPostBindingBase report = DataBindingUtil.getBinding(shown(main).requireView());
        try {
            errorsGoOnceTheFieldsAreFilled(report.reportFormBinding);
        } finally {
            ConversationManager.deleteConversation(post.getId(), OSAdapter.getTimestamp()); // listed in no later test
        }
    }
}
