/*
 * One click listener class serves two reply actions, picked by the type given at construction.
 * Each click starts a coroutine in the lifecycle scope of the adapter's lifecycle owner and hands
 * it the adapter and the reply's binding.
 */
package app.communities.post;

import kotlin.coroutines.Continuation;

import android.view.View;

import app.databinding.ReplyItemBinding;
import app.listener2.AppHelpersKt;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.internal.Intrinsics;

public final class ReplyClickListener implements View.OnClickListener {

    public final int actionType;

    public final PostAdapter parent;
    public final ReplyItemBinding replyBinding;

    public ReplyClickListener(PostAdapter parent, ReplyItemBinding replyBinding, int type) {
        this.actionType = type;
        this.parent = parent;
        this.replyBinding = replyBinding;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 runs the reply-binding continuation; every other value, not only 1, runs the
        // reply-action continuation.
        switch (actionType) {
            case 0:
                PostAdapter adapter = this.parent;
                ReplyItemBinding holderBinding = this.replyBinding;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(holderBinding, "$replyBinding");
                // Launching in the lifecycle scope ties the work to the owner's lifecycle, so the
                // work is cancelled once that owner is destroyed; the adapter must therefore
                // expose a lifecycle owner before any click arrives.
                AppHelpersKt.asyncCoroutineWithDefaults(LifecycleOwnerKt.getLifecycleScope(adapter.getLifecycleOwner()), null, 0, (scope, continuation) -> ReplyBindingContinuationKt.ReplyBindingContinuation(adapter, holderBinding, (Continuation) continuation), 3, null);
                return;
            default:
                PostAdapter adapter2 = this.parent;
                ReplyItemBinding holderBinding2 = this.replyBinding;
                Intrinsics.checkNotNullParameter(adapter2, "this$0");
                Intrinsics.checkNotNullParameter(holderBinding2, "$replyBinding");
                AppHelpersKt.asyncCoroutineWithDefaults(LifecycleOwnerKt.getLifecycleScope(adapter2.getLifecycleOwner()), null, 0, (scope, continuation) -> ReplyActionContinuationKt.ReplyActionContinuation(adapter2, holderBinding2, (Continuation) continuation), 3, null);
                return;
        }
    }

}
