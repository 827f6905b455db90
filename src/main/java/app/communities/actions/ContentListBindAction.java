/*
 * Deferred callback bound to one list fragment and one positioned item; invoking it asks the
 * fragment to open media for that item and returns Unit.
 */
package app.communities.actions;

import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;

import communitycontent.CommunityListAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ContentListBindAction extends Lambda<Unit> implements Function0<Unit> {
   public final CommunityContentListFragment fragment;
   public final CommunityListAdapter.PositionedItem item;

   public ContentListBindAction(CommunityContentListFragment communityContentListFragment, CommunityListAdapter.PositionedItem positionedItem) {
      super(0);
      this.fragment = communityContentListFragment;
      this.item = positionedItem;
   }

   @Override
   public Unit invoke() {
      Unit result;
      // The item is captured at construction, so every invoke passes the same item.
      this.fragment.openMediaForPost(this.item);
      result = Unit.INSTANCE;
      return result;
   }
}
