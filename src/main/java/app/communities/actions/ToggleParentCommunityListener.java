/*
 * Menu-item click listener that asks the content view model to select its current conversation id,
 * and only logs when there is none.
 */
package app.communities.actions;

import android.view.MenuItem;

import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;
import io.society.ui.communities.viewmodels.CommunityContentListViewModel;

import logging.Logger;
import app.messaging.ConversationId;

public final class ToggleParentCommunityListener implements MenuItem.OnMenuItemClickListener {
   public final CommunityContentListFragment fragment;

   public ToggleParentCommunityListener(CommunityContentListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      CommunityContentListViewModel viewModel = this.fragment.getContentViewModel();
      ConversationId conversationId = viewModel.getConversationID();
      // The id is read at click time, so the selection follows whatever the view model holds then;
      // when it is null, nothing is selected.
      if (conversationId != null) {
         viewModel.onConversationSelected(conversationId);
      } else {
         if (Logger.getLevel() > 0) {
            Logger.log(null, "Toggle Parent Community not allowed if null");
         }

      }

      // Returns true in both branches, so the click counts as consumed even when nothing was
      // selected.
      return true;
   }
}
