/*
 * Runs as a one-argument callback for ActivePostViewModel load states on the post screen. For two
 * of the states it launches a coroutine in the post fragment's view lifecycle scope that runs
 * awaitRefreshAndUpdateToolBar for that fragment; every other state returns Unit without doing
 * anything.
 */
package app.post.coroutines;

import kotlin.coroutines.Continuation;

import androidx.lifecycle.LifecycleOwner;

import io.society.ui.communities.communitylist.viewmodels.ActivePostViewModel;
import io.society.ui.communities.post.views.PostFragment;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ActivePostStateListener extends Lambda<Unit> implements Function1<Object, Unit> {
    public final PostFragment postFragment;

    public ActivePostStateListener(PostFragment postFragment) {
        super(1);
        this.postFragment = postFragment;
    }

    @Override
    public Unit invoke(Object o) {
        ActivePostViewModel.LoadState loadState = (ActivePostViewModel.LoadState) o;
        int ordinal = loadState.ordinal();
        // Only the states at ordinals 2 and 3 start the coroutine, so reordering the LoadState
        // constants would change which states do.
        if (ordinal == 2 || ordinal == 3) {
            // The view lifecycle scope cancels the coroutine when the fragment's view is
            // destroyed; getViewLifecycleOwner throws if called while the fragment has no view.
            LifecycleOwner viewLifecycleOwner = this.postFragment.getViewLifecycleOwner();
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> PostStateFlowCollectorKt.awaitRefreshAndUpdateToolBar(this.postFragment, (Continuation) continuation));
        }
        return Unit.INSTANCE;
    }
}
