/*
 * A click listener for CommunityListAdapter2 items that launches one of three top-level suspend
 * functions in the lifecycle scope of the adapter's lifecycle owner. The action number given at
 * construction selects the function. Each branch forwards the adapter, the view holder and the
 * coroutine's continuation, so the listener keeps no state beyond its three fields.
 */
package communitycontent;

import kotlin.coroutines.Continuation;

import android.view.View;

import app.listener2.AppHelpersKt;
import app.binding.BindingViewHolder;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.internal.Intrinsics;

public final class PostMenuClickListener implements View.OnClickListener {
    /**
     * 0 calls emitItem, 1 calls emitItemPosition, and any other value calls emitSecondaryItem.
     */
    public final int action;
    public final CommunityListAdapter2 owner;
    public final BindingViewHolder viewHolder;

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (action) {
            case 0: {
                CommunityListAdapter2 adapter = this.owner;
                BindingViewHolder bindingViewHolder = this.viewHolder;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(bindingViewHolder, "$bindingViewHolder");
                // Mask 3 keeps the first two launch parameters after the scope at their defaults.
                // The lambda's scope argument is dropped and only its continuation reaches
                // emitItem.
                AppHelpersKt.asyncCoroutineWithDefaults$default(LifecycleOwnerKt.getLifecycleScope(adapter.lifecycleOwner), null, 0, (scope, continuation) -> SelectItemCoroutineKt.emitItem(adapter, bindingViewHolder, (Continuation) continuation), 3, null);
                return;
            }
            case 1: {
                CommunityListAdapter2 adapter = this.owner;
                BindingViewHolder bindingViewHolder = this.viewHolder;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(bindingViewHolder, "$bindingViewHolder");
                // The launch goes through the adapter's owner scope, so the work is cancelled with
                // that owner's lifecycle rather than the holder's.
                AppHelpersKt.asyncCoroutineWithDefaults$default(LifecycleOwnerKt.getLifecycleScope(adapter.lifecycleOwner), null, 0, (scope, continuation) -> OpenItemCoroutineKt.emitItemPosition(adapter, bindingViewHolder, (Continuation) continuation), 3, null);
                return;
            }
            default: {
                CommunityListAdapter2 adapter = this.owner;
                BindingViewHolder bindingViewHolder = this.viewHolder;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(bindingViewHolder, "$bindingViewHolder");
                // This branch also catches out-of-range values. Both 2 and 7 launch
                // emitSecondaryItem.
                AppHelpersKt.asyncCoroutineWithDefaults$default(LifecycleOwnerKt.getLifecycleScope(adapter.lifecycleOwner), null, 0, (scope, continuation) -> SecondaryItemCoroutineKt.emitSecondaryItem(adapter, bindingViewHolder, (Continuation) continuation), 3, null);
                return;
            }
        }
    }

    public PostMenuClickListener(CommunityListAdapter2 communityListAdapter2, BindingViewHolder bindingViewHolder, int i) {
        this.action = i;
        this.owner = communityListAdapter2;
        this.viewHolder = bindingViewHolder;
    }
}
