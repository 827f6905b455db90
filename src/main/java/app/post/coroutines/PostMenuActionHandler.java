/*
 * Runs the action for one chosen post-screen menu item, identified by the string resource ID of
 * its label. Post-level items read the post item view model from the fragment's adapter, and
 * reply-level items read the fragment's selectedReply. Destructive actions first show a
 * ConfirmDialog whose confirm callback is one of the sibling action classes, while edit and report
 * items navigate to another screen. Edit-reply and report-reply register a fragment result
 * listener before navigating, so the destination's result comes back under the same key. Mute and
 * unmute act at once on the reply list view model.
 */
package app.post.coroutines;

import androidx.fragment.app.FragmentKt;
import androidx.lifecycle.LiveData;

import com.google.android.material.snackbar.Snackbar;

import io.society.R;
import io.society.ui.communities.post.viewmodels.ReplyListViewModel;
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;
import io.society.ui.communities.post.views.PostFragment;

import java.util.Objects;

import app.communities.post.PostAdapter;
import app.ui.dialog.ConfirmDialog;
import app.endpoint.FederationID;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.ui.AppUtils;
import app.ui.ContextUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PostMenuActionHandler extends Lambda<Unit> implements Function0<Unit> {

    /**
     * String resource ID of the chosen menu item's label, matched against R.string constants in
     * invoke.
     */
    public final int itemId;

    public final PostFragment fragment;

    public PostMenuActionHandler(int i, PostFragment postFragment) {
        super(0);
        this.itemId = i;
        this.fragment = postFragment;
    }

    @Override
    public final Unit invoke() {
        ConfirmDialog confirmDialog;
        ConfirmDialog confirmDialog2;
        Unit unit;
        // An unknown item ID reaches the default branch and does nothing. invoke returns Unit
        // unless it throws.
        switch (this.itemId) {
            case R.string.delete_post:
                PostAdapter postAdapter = this.fragment.postAdapter;
                // postAdapter must be set before a post item is handled. Otherwise an
                // UninitializedPropertyAccessException is thrown, here and in the other post
                // branches.
                if (postAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("postAdapter");
                    throw null;
                }
                PostListItemViewModel postItemViewModel = postAdapter.getPostItem();
                String str = null;
                // The title falls back to the a_post string when there is no post item or its
                // title value is null.
                if (postItemViewModel != null) {
                    LiveData liveData = postItemViewModel.postTitleLive;
                    if (liveData != null) {
                        str = (String) liveData.getValue();
                    }
                }
                if (str == null) {
                    str = this.fragment.getString(R.string.a_post);
                }
                Intrinsics.checkNotNullExpressionValue(str, "postItemViewModel?.postT…String(R.string.a_post) }");
                // Zero is passed for the description resource, and the formatted text is supplied
                // instead. The confirm callback gets the view model even when it is null.
                confirmDialog = new ConfirmDialog(this.fragment.requireContext(), R.string.delete_post, 0, this.fragment.getString(R.string.delete_post_description, str), new PostListItemDismissAction(postItemViewModel));
                confirmDialog.show();
                break;
            case R.string.delete_reply:
                // Reply dialogs use a fixed description resource and attach the fragment's
                // dismissListener, which the post dialogs here do not.
                confirmDialog2 = new ConfirmDialog(this.fragment.requireContext(), R.string.delete_reply, R.string.delete_reply_description, null, new ReplyDeleteAction(this.fragment));
                confirmDialog2.show().setOnDismissListener(this.fragment.dismissListener);
                break;
            case R.string.edit_post:
                PostAdapter postAdapter2 = this.fragment.postAdapter;
                if (postAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("postAdapter");
                    throw null;
                }
                PostListItemViewModel postItemViewModel2 = postAdapter2.getPostItem();
                // With no post item, editing does nothing.
                if (postItemViewModel2 == null) {
                    break;
                }
                PostFragment postFragment2 = this.fragment;
                Objects.requireNonNull(postFragment2);
                // When isPostStored reports true for the post's ID, a short snackbar with the
                // publishing message is shown instead of navigating.
                if (postItemViewModel2.isPostStored(postItemViewModel2.getPostID())) {
                    String message = postFragment2.getString(R.string.post_publishing_message);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.post_publishing_message)");
                    Intrinsics.checkNotNullParameter(postFragment2, "<this>");
                    Intrinsics.checkNotNullParameter(message, "message");
                    Snackbar.make(postFragment2.requireView(), message, Snackbar.LENGTH_SHORT).show();
                    break;
                }
                String communityID2 = postItemViewModel2.getCommunityID().toString();
                Intrinsics.checkNotNullExpressionValue(communityID2, "postViewModel.communityID.toString()");
                String communityTitle = postItemViewModel2.communityTitleLive.getValue();
                // A missing community title is sent as an empty string.
                if (communityTitle == null) {
                    communityTitle = "";
                }
                String draftID = postItemViewModel2.getPostID().toString();
                Intrinsics.checkNotNullExpressionValue(draftID, "postViewModel.postID.toString()");
                Intrinsics.checkNotNullParameter(communityID2, "communityID");
                Intrinsics.checkNotNullParameter(communityTitle, "communityTitle");
                // The post ID is passed as the draft ID of the create-and-edit screen.
                postFragment2.navigate(new ActionPostFragmentToCreateAndEditPostFragment(communityID2, communityTitle, draftID));
                break;
            case R.string.edit_reply:
                PostFragment postFragment3 = this.fragment;
                // The listener is registered before navigating, so the edit screen's result under
                // this key is received here. The same key is passed on as fragmentRequestKey.
                FragmentKt.setFragmentResultListener(postFragment3, "EDIT_REPLY_FRAGMENT_RESULT", new EditReplyResultListener(postFragment3));
                PostFragment postFragment4 = this.fragment;
                if (postFragment4.selectedReply != null) {
                    String postID = postFragment4.getNavArgs().postID;
                    ChunkRecord chunkRecord = postFragment4.selectedReply;
                    // String.valueOf turns the reply's message key into the ID string the edit
                    // screen takes.
                    String originalMessageID = String.valueOf(chunkRecord == null ? null : chunkRecord.key);
                    Intrinsics.checkNotNullParameter(postID, "postID");
                    Intrinsics.checkNotNullParameter(originalMessageID, "originalMessageID");
                    Intrinsics.checkNotNullParameter("EDIT_REPLY_FRAGMENT_RESULT", "fragmentRequestKey");
                    postFragment4.navigate(new ActionPostFragmentToEditReply(postID, originalMessageID, "EDIT_REPLY_FRAGMENT_RESULT"));
                    unit = Unit.INSTANCE;
                } else {
                    unit = null;
                }
                // unit is null only when no reply is selected. In that case an error message is
                // shown, and the listener set above stays registered.
                if (unit == null) {
                    ContextUtils.showErrorMessage(this.fragment, EditNullMessageError.INSTANCE);
                    break;
                }
                break;
            case R.string.mute_post:
            case R.string.unmute_post:
                // Mute and unmute share one branch. The current muted state for the post ID is
                // read and its inverse written, whichever label was chosen; for example, muted
                // true becomes setMuted(false).
                PostFragment postFragment5 = this.fragment;
                ReplyListViewModel vm = postFragment5.getReplyListViewModel();
                boolean isMuted = vm.miviVia.isMuted(vm.getPostID());
                vm.miviVia.setMuted(vm.getPostID(), !isMuted);
                break;
            case R.string.outcast_post:
                PostAdapter postAdapter3 = this.fragment.postAdapter;
                if (postAdapter3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("postAdapter");
                    throw null;
                }
                PostListItemViewModel postItemViewModel3 = postAdapter3.getPostItem();
                String str3 = null;
                if (postItemViewModel3 != null) {
                    LiveData liveData3 = postItemViewModel3.postTitleLive;
                    if (liveData3 != null) {
                        str3 = (String) liveData3.getValue();
                    }
                }
                // Same title fallback as for delete. Here the confirm callback also receives the
                // fragment.
                if (str3 == null) {
                    str3 = this.fragment.getString(R.string.a_post);
                }
                Intrinsics.checkNotNullExpressionValue(str3, "postItemViewModel?.postT…String(R.string.a_post) }");
                confirmDialog = new ConfirmDialog(this.fragment.requireContext(), R.string.outcast_post, 0, this.fragment.getString(R.string.outcast_post_description, str3), new PostListObserveAction(postItemViewModel3, this.fragment));
                confirmDialog.show();
                break;
            case R.string.outcast_reply:
                // Confirming runs ReplyEditAction, and dismissing goes to the fragment's
                // dismissListener as it does for delete reply.
                confirmDialog2 = new ConfirmDialog(this.fragment.requireContext(), R.string.outcast_reply, R.string.outcast_reply_description, null, new ReplyEditAction(this.fragment));
                confirmDialog2.show().setOnDismissListener(this.fragment.dismissListener);
                break;
            case R.string.outcast_user:
                PostFragment postFragment7 = this.fragment;
                // With a reply selected, that reply's author is the target. unit2 stays null when
                // no reply is selected, and the post's author is used instead.
                ChunkRecord chunkRecord2 = postFragment7.selectedReply;
                Unit unit2;
                if (chunkRecord2 == null) {
                    unit2 = null;
                } else {
                    ReplyListViewModel model = postFragment7.getReplyListViewModel();
                    MessageKey messageID = chunkRecord2.key;
                    Intrinsics.checkNotNullExpressionValue(messageID, "nonNullReplyMessage.messageID");
                    String userName = chunkRecord2.label;
                    Objects.requireNonNull(model);
                    Intrinsics.checkNotNullParameter(messageID, "nonNullReplyMessageID");
                    FederationID federationID = messageID.type;
                    Intrinsics.checkNotNullExpressionValue(federationID, "nonNullReplyMessageID.owner");
                    // The display name is resolved from the owner federation ID of the reply's
                    // key, the post and community IDs, and the reply's label.
                    String resolveName = AppUtils.resolveName(federationID, model.getPostID(), model.getCommunityID(), userName);
                    new ConfirmDialog(postFragment7.requireContext(), R.string.outcast_user, 0, postFragment7.getString(R.string.outcast_user_description, resolveName), new ReplyMessageAction(postFragment7, chunkRecord2)).show().setOnDismissListener(postFragment7.dismissListener);
                    unit2 = Unit.INSTANCE;
                }
                // Post-author fallback: the name comes from ownerNameLive or the user string.
                // Confirming runs PostListItemLifecycleAction, possibly with a null view model,
                // and no dismiss listener is attached.
                if (unit2 == null) {
                    PostFragment postFragment8 = this.fragment;
                    PostAdapter postAdapter4 = postFragment8.postAdapter;
                    if (postAdapter4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("postAdapter");
                        throw null;
                    }
                    PostListItemViewModel postItemViewModel4 = postAdapter4.getPostItem();
                    String str4 = null;
                    if (postItemViewModel4 != null) {
                        LiveData liveData4 = postItemViewModel4.ownerNameLive;
                        if (liveData4 != null) {
                            str4 = (String) liveData4.getValue();
                        }
                    }
                    if (str4 == null) {
                        str4 = postFragment8.getString(R.string.user);
                    }
                    Intrinsics.checkNotNullExpressionValue(str4, "postItemViewModel?.postO…etString(R.string.user) }");
                    new ConfirmDialog(postFragment8.requireContext(), R.string.outcast_user, 0, postFragment8.getString(R.string.outcast_user_description, str4), new PostListItemLifecycleAction(postFragment8, postItemViewModel4)).show();
                }
                break;
            case R.string.remove_connection:
                PostFragment postFragment9 = this.fragment;
                ChunkRecord chunkRecord3 = postFragment9.selectedReply;
                // Removing a connection needs a selected reply; without one nothing happens.
                if (chunkRecord3 == null) {
                    break;
                }
                ReplyListViewModel model2 = postFragment9.getReplyListViewModel();
                MessageKey messageID2 = chunkRecord3.key;
                Intrinsics.checkNotNullExpressionValue(messageID2, "nonNullReplyMessage.messageID");
                String userName2 = chunkRecord3.label;
                Objects.requireNonNull(model2);
                Intrinsics.checkNotNullParameter(messageID2, "nonNullReplyMessageID");
                FederationID federationID2 = messageID2.type;
                Intrinsics.checkNotNullExpressionValue(federationID2, "nonNullReplyMessageID.owner");
                String resolveName2 = AppUtils.resolveName(federationID2, model2.getPostID(), model2.getCommunityID(), userName2);
                // The name is resolved as in the outcast-user branch. Confirming runs
                // ReplyReportAction with the fragment and the selected reply.
                new ConfirmDialog(postFragment9.requireContext(), R.string.remove_connection, 0, postFragment9.getString(R.string.remove_connection_description, resolveName2), new ReplyReportAction(postFragment9, chunkRecord3)).show().setOnDismissListener(postFragment9.dismissListener);
                break;
            case R.string.report_post:
                PostAdapter postAdapter5 = this.fragment.postAdapter;
                if (postAdapter5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("postAdapter");
                    throw null;
                }
                PostListItemViewModel postItemViewModel5 = postAdapter5.getPostItem();
                // Reporting the post needs a post item; without one nothing happens.
                if (postItemViewModel5 == null) {
                    break;
                }
                PostFragment postFragment10 = this.fragment;
                Objects.requireNonNull(postFragment10);
                String communityID5 = postItemViewModel5.getCommunityID().toString();
                Intrinsics.checkNotNullExpressionValue(communityID5, "postViewModel.communityID.toString()");
                String postIDToReport = postItemViewModel5.getPostID().toString();
                Intrinsics.checkNotNullExpressionValue(postIDToReport, "postViewModel.postID.toString()");
                // hasMedia comes from the post screen's navigation arguments, not from the view
                // model.
                boolean hasMedia = postFragment10.getNavArgs().hasMedia;
                Intrinsics.checkNotNullParameter(communityID5, "communityID");
                Intrinsics.checkNotNullParameter(postIDToReport, "postIDToReport");
                postFragment10.navigate(new ActionPostFragmentToReportPostFragment(communityID5, postIDToReport, hasMedia));
                break;
            case R.string.report_reply:
                PostFragment postFragment11 = this.fragment;
                // Registered before navigating, so the report screen's result under this key comes
                // back here.
                FragmentKt.setFragmentResultListener(postFragment11, "REPORT_REPLY_FRAGMENT_RESULT", new ReportReplyResultListener(postFragment11));
                PostFragment postFragment12 = this.fragment;
                // The community and post IDs come from the navigation arguments, not from the
                // adapter's post item.
                String communityID = postFragment12.getNavArgs().communityID;
                String postID3 = this.fragment.getNavArgs().postID;
                ChunkRecord chunkRecord4 = this.fragment.selectedReply;
                // With no selected reply, String.valueOf makes the passed ID the text "null".
                String messageIDToReport = String.valueOf(chunkRecord4 == null ? null : chunkRecord4.key);
                Intrinsics.checkNotNullParameter(communityID, "communityID");
                Intrinsics.checkNotNullParameter(postID3, "postID");
                Intrinsics.checkNotNullParameter(messageIDToReport, "messageIDToReport");
                Intrinsics.checkNotNullParameter("REPORT_REPLY_FRAGMENT_RESULT", "fragmentRequestKey");
                postFragment12.navigate(new ActionPostFragmentToReportReply(communityID, postID3, messageIDToReport, "REPORT_REPLY_FRAGMENT_RESULT"));
                break;
            case R.string.unfollow_post:
                PostAdapter postAdapter6 = this.fragment.postAdapter;
                if (postAdapter6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("postAdapter");
                    throw null;
                }
                PostListItemViewModel postItemViewModel6 = postAdapter6.getPostItem();
                String str6 = null;
                if (postItemViewModel6 != null) {
                    LiveData liveData6 = postItemViewModel6.postTitleLive;
                    if (liveData6 != null) {
                        str6 = (String) liveData6.getValue();
                    }
                }
                if (str6 == null) {
                    str6 = this.fragment.getString(R.string.a_post);
                }
                Intrinsics.checkNotNullExpressionValue(str6, "postItemViewModel?.postT…String(R.string.a_post) }");
                // Confirming runs PostItemRefreshAction with the post item view model, which may
                // be null.
                confirmDialog = new ConfirmDialog(this.fragment.requireContext(), R.string.unfollow_post, 0, this.fragment.getString(R.string.unfollow_post_description, str6), new PostItemRefreshAction(postItemViewModel6));
                confirmDialog.show();
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
