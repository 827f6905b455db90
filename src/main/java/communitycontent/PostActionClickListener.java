/*
 * A single click listener class serves several controls of a CommunityListAdapter item, and the
 * action number fixed at construction picks which coroutine a click launches. Actions 0 to 2
 * launch in the lifecycle scope of the adapter's lifecycle owner. Action 3 and every other value
 * launch in the view holder's own lifecycle scope. Each branch builds a new suspend lambda from
 * the holder and the adapter, so no state carries over between clicks.
 */
package communitycontent;

import kotlin.coroutines.Continuation;

import android.view.View;

import app.listener2.AppHelpersKt;
import app.binding.BindingViewHolder;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.internal.Intrinsics;

public final class PostActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values outside 0 to 3 fall through to the default branch.
     */
    public final int action;
    /**
     * Passed to every launched coroutine, and for actions 0 to 2 it also supplies the lifecycle
     * owner whose scope hosts the launch.
     */
    public final CommunityListAdapter owner;
    /**
     * Passed to every launched coroutine. For action 3 and the default branch its own lifecycle
     * scope hosts the launch, so the holder must be a LifecycleOwner.
     */
    public final BindingViewHolder viewHolder;

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (action) {
            case 0: {
                CommunityListAdapter adapter = this.owner;
                BindingViewHolder bindingViewHolder = this.viewHolder;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(bindingViewHolder, "$bindingViewHolder");
                // Mask 3 leaves the first two launch parameters after the scope at their defaults,
                // so the null and 0 passed here are not used. The scope argument of the lambda is
                // ignored and only the continuation is forwarded.
                AppHelpersKt.asyncCoroutineWithDefaults$default(LifecycleOwnerKt.getLifecycleScope(adapter.lifecycleOwner), null, 0, (scope, continuation) -> new ItemSelectionCoroutine(bindingViewHolder, adapter).invoke((Continuation) continuation), 3, null);
                return;
            }
            case 1: {
                CommunityListAdapter adapter = this.owner;
                BindingViewHolder bindingViewHolder = this.viewHolder;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(bindingViewHolder, "$bindingViewHolder");
                AppHelpersKt.asyncCoroutineWithDefaults$default(LifecycleOwnerKt.getLifecycleScope(adapter.lifecycleOwner), null, 0, (scope, continuation) -> new PositionItemEmitter(bindingViewHolder, adapter).invoke((Continuation) continuation), 3, null);
                return;
            }
            case 2: {
                CommunityListAdapter adapter = this.owner;
                BindingViewHolder bindingViewHolder = this.viewHolder;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(bindingViewHolder, "$bindingViewHolder");
                AppHelpersKt.asyncCoroutineWithDefaults$default(LifecycleOwnerKt.getLifecycleScope(adapter.lifecycleOwner), null, 0, (scope, continuation) -> new PositionItemTertiaryEmitter(bindingViewHolder, adapter).invoke((Continuation) continuation), 3, null);
                return;
            }
            case 3: {
                BindingViewHolder bindingViewHolder = this.viewHolder;
                CommunityListAdapter adapter = this.owner;
                Intrinsics.checkNotNullParameter(bindingViewHolder, "$bindingViewHolder");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                // Unlike actions 0 to 2, this launch is tied to the holder's lifecycle, so it is
                // cancelled when the holder's lifecycle is destroyed rather than the adapter
                // owner's.
                AppHelpersKt.asyncCoroutineWithDefaults$default(LifecycleOwnerKt.getLifecycleScope(bindingViewHolder), null, 0, (scope, continuation) -> new PostSummaryClickEmitter(bindingViewHolder, adapter).invoke((Continuation) continuation), 3, null);
                return;
            }
            default: {
                BindingViewHolder bindingViewHolder = this.viewHolder;
                CommunityListAdapter adapter = this.owner;
                Intrinsics.checkNotNullParameter(bindingViewHolder, "$bindingViewHolder");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                // Any action other than 0 to 3, such as 4 or -1, ends up here.
                AppHelpersKt.asyncCoroutineWithDefaults$default(LifecycleOwnerKt.getLifecycleScope(bindingViewHolder), null, 0, (scope, continuation) -> new ItemPositionBroadcaster(bindingViewHolder, adapter).invoke((Continuation) continuation), 3, null);
                return;
            }
        }
    }

    public PostActionClickListener(CommunityListAdapter communityListAdapter, BindingViewHolder bindingViewHolder, int i) {
        this.action = i;
        this.owner = communityListAdapter;
        this.viewHolder = bindingViewHolder;
    }

    /**
     * This constructor sets the same three fields as the one above with the first two arguments in
     * reverse order, so callers may pass them either way.
     */
    public PostActionClickListener(BindingViewHolder bindingViewHolder, CommunityListAdapter communityListAdapter, int i) {
        this.action = i;
        this.viewHolder = bindingViewHolder;
        this.owner = communityListAdapter;
    }
}
