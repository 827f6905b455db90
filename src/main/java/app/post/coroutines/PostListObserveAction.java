package app.post.coroutines;

import androidx.lifecycle.LifecycleOwner;
import app.listener2.AppHelpersKt;
import androidx.lifecycle.LifecycleOwnerKt;
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;
import io.society.ui.communities.post.views.PostFragment;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Does nothing when viewModel is null.
 */
public final class PostListObserveAction extends Lambda<Unit> implements Function0<Unit> {
    public final PostListItemViewModel viewModel;
    public final PostFragment fragment;

    public PostListObserveAction(PostListItemViewModel viewModel, PostFragment fragment) {
        super(0);
        this.viewModel = viewModel;
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        PostListItemViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            PostFragment fragment = this.fragment;
            // The post is outcast on every invoke (the engine leaves it when it is stored here), before
            // the flag is looked at.
            viewModel.miviVia.outcastCommunity(viewModel.getPostID());
            // bottomSheetResultContinuation is launched only when the Intrinsics.areEqual test of isJoined's value against
            // Boolean.FALSE passes. It runs in the view lifecycle owner's scope, not the
            // fragment's own.
            if (Intrinsics.areEqual(viewModel.isJoined().getValue(), Boolean.FALSE)) {
                LifecycleOwner lifecycleOwner = fragment.getViewLifecycleOwner();
                AppHelpersKt.asyncCoroutineWithDefaults(
                        LifecycleOwnerKt.getLifecycleScope(lifecycleOwner),
                        null,
                        0,
                        (scope, continuation) -> BottomSheetResultContinuationKt.bottomSheetResultContinuation(fragment, viewModel, (Continuation) continuation),
                        3,
                        null
                );
            }
        }
        return Unit.INSTANCE;
    }
}
