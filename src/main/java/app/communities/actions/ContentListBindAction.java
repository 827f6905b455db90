package app.communities.actions;

import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;

import communitycontent.CommunityListAdapter;
import app.core.VoidValue;
import app.functions.NullaryFunction;
import kotlin.jvm.internal.LambdaBase;

/**
 * Deferred call that opens media for the positioned item captured at construction. The item is not
 * re-read, so it reflects the list as it was when this action was made.
 */
public final class ContentListBindAction extends LambdaBase implements NullaryFunction {
   public final CommunityContentListFragment fragment;
   public final CommunityListAdapter.PositionedItem item;

   public ContentListBindAction(CommunityContentListFragment communityContentListFragment, CommunityListAdapter.PositionedItem positionedItem) {
      super(0);
      this.fragment = communityContentListFragment;
      this.item = positionedItem;
   }

   @Override
   public Object invoke() {
      VoidValue result;
      CommunityContentListFragment.openMediaForPost(this.fragment, this.item);
      result = VoidValue.INSTANCE;
      return result;
   }
}
