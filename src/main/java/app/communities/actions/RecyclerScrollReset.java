/*
 * Deferred action that resets the scroll position of the fragment's content list; LoadStateHandler
 * schedules it after a refresh finishes in NotLoading.
 */
package app.communities.actions;

import androidx.recyclerview.widget.RecyclerView;

import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.ui.ContextUtils;

public final class RecyclerScrollReset extends Lambda<Unit> implements Function0<Unit> {
   public final CommunityContentListFragment fragment;

   public RecyclerScrollReset(CommunityContentListFragment communityContentListFragment) {
      super(0);
      this.fragment = communityContentListFragment;
   }

   @Override
   public Unit invoke() {
      Unit result;
      // The binding is read when the action runs, not at construction, so the recycler used is the
      // one current at that time.
      RecyclerView recycler = this.fragment.binding.contentRecycler;
      ContextUtils.resetScroll(recycler);
      result = Unit.INSTANCE;
      return result;
   }
}
