/*
 * Dispatches clicks on the content list screen by view id. The create button opens a bottom sheet
 * of allowed create options, and the info icon opens an info dialog about supporting a creator.
 * The support banner opens a confirm dialog built with a SupportBannerAttach. The allowed options
 * come from the view model and the adapter's current content type; the dialog text comes from the
 * view model's creator name and affiliate-claim state.
 */
package app.communities.actions;

import io.society.R;
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle;
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;
import io.society.ui.communities.viewmodels.CommunityChildType;
import io.society.ui.communities.viewmodels.CommunityContentListViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.ui.dialog.ConfirmDialog;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * One-argument click callback for the community content list. It receives the clicked view id
 * boxed as a Number and always returns Unit. Ids other than the three handled are ignored.
 */
public final class ViewClickHandler extends Lambda<Unit> implements Function1<Object, Unit> {
   public final CommunityContentListFragment fragment;

   public ViewClickHandler(CommunityContentListFragment communityContentListFragment) {
      super(1);
      this.fragment = communityContentListFragment;
   }

   @Override
   public Unit invoke(Object viewID) {
      // The cast fails with a ClassCastException if the argument is not a Number.
      int viewId = ((Number) viewID).intValue();
      if (viewId == R.id.fabCreateContent) {
         CommunityContentListViewModel viewModel = this.fragment.getContentViewModel();
         CommunityChildType childType = this.fragment.communityContentListAdapter.getContentType();
         ArrayList<Integer> homeScreenOptions = new ArrayList<>();
         boolean isPostContentType = childType == CommunityChildType.POST;
         boolean isSubCommunityContentType = childType == CommunityChildType.SUB_COMM;
         // Create post is offered unless the list shows sub-communities, and create community
         // unless it shows posts. Example: content type POST with both permissions true gives
         // [create_post, cancel]; a type that is neither POST nor SUB_COMM with both permissions
         // true gives all three.
         if (viewModel.canCreatePost() && !isSubCommunityContentType) {
            homeScreenOptions.add(R.string.create_post);
         }

         // areEqual makes a null canCreateSub count as not allowed.
         if (Intrinsics.areEqual(viewModel.canCreateSub.getValue(), Boolean.TRUE) && !isPostContentType) {
            homeScreenOptions.add(R.string.create_community);
         }

         // Cancel is always appended last, so the sheet has one to three entries.
         homeScreenOptions.add(R.string.cancel);
         BottomSheetOptionsBundle bundle = new BottomSheetOptionsBundle(homeScreenOptions, null);
         // Request key handed to the bottom-sheet action together with the options bundle.
         String optionSelectRequestKey = "IWannaCreateItLetMeCreateIt_Please";
         ActionCommunityContentFragmentToBottomSheet action = new ActionCommunityContentFragmentToBottomSheet(optionSelectRequestKey, bundle);
         this.fragment.navigate(action);
      } else if (viewId == R.id.ivInformation) {
         CommunityContentListFragment fragment = this.fragment;
         String title = fragment.getString(R.string.support_creator_info_title);
         String message = this.fragment.getString(R.string.support_creator_info_text);
         // Only a literal title and message are passed. The resource ids are 0, the url, button
         // titles and request code are null, and HTML formatting is on.
         fragment.navigate(new ActionCommunityFragmentToInfoDialog(title, message, 0, 0, null, null, null, true, null));
      } else if (viewId == R.id.mainSupportBannerView) {
         CommunityContentListFragment fragment = this.fragment;
         String creatorName = fragment.getContentViewModel().getCreatorViewData().getValue();
         String message;
         // A null creator name picks the variant text that has no name placeholder.
         if (creatorName != null) {
            message = fragment.getString(R.string.unsupport_creator_dialog_text, creatorName);
         } else {
            message = fragment.getString(R.string.unsupport_creator_dialog_text_null_name);
         }

         int titleResId;
         // With an affiliate claim pending, the message is rebuilt with the change-support text
         // and the title switches to match, replacing the unsupport text chosen above.
         if (fragment.getContentViewModel().isAffiliateClaimPending()) {
            if (creatorName != null) {
               message = fragment.getString(R.string.change_support_creator_dialog_text, creatorName);
            } else {
               message = fragment.getString(R.string.change_support_creator_dialog_text_null_name);
            }
            titleResId = R.string.change_support_creator_dialog_title;
         } else {
            titleResId = R.string.unsupport_creator_dialog_title;
         }

         // The dialog receives the chosen title id and message, plus a SupportBannerAttach bound
         // to the same fragment.
         ConfirmDialog dialog = new ConfirmDialog(fragment.requireContext(), titleResId, 0, message, new SupportBannerAttach(fragment));
         dialog.show();
      }

      return Unit.INSTANCE;
   }
}
