/*
 * Back-press handler for the community content list. When the fragment's arguments carry no
 * community id it finishes the hosting activity; otherwise it goes up one step on the navigation
 * stack.
 */
package app.communities.actions;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;

import androidx.navigation.fragment.FragmentKt;

public final class BackPressedCallback extends OnBackPressedCallback {
   public final CommunityContentListFragment fragment;

   public BackPressedCallback(CommunityContentListFragment communityContentListFragment) {
      // Created enabled, so it handles back presses as soon as it is added.
      super(true);
      this.fragment = communityContentListFragment;
   }

   @Override
   public void handleOnBackPressed() {
      if (this.fragment.getArgs().communityID == null) {
         Activity activity = this.fragment.getActivity();
         // getActivity can return null when the fragment is not attached; then the press does
         // nothing.
         if (activity != null) {
            activity.finish();
         }
      } else {
         FragmentKt.findNavController(this.fragment).navigateUp();
      }
   }
}
