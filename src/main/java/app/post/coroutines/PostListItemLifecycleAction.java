/*
 * Confirm action that starts a job in the coroutine scope of the post fragment's view lifecycle,
 * running bottomSheetUpdateContinuation with the held post item view model and fragment.
 * PostMenuActionHandler uses it to outcast the post's author when no reply is selected, and the
 * view model it holds may be null there.
 */
package app.post.coroutines;

import kotlin.coroutines.Continuation;

import androidx.lifecycle.LifecycleOwner;

import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;
import io.society.ui.communities.post.views.PostFragment;

import app.listener2.AppHelpersKt;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PostListItemLifecycleAction extends Lambda<Unit> implements Function0<Unit> {

    public final PostListItemViewModel model;

    public final PostFragment fragment;

    public PostListItemLifecycleAction(PostFragment postFragment, PostListItemViewModel postListItemViewModel) {
        super(0);
        this.fragment = postFragment;
        this.model = postListItemViewModel;
    }

    @Override
    public final Unit invoke() {
        // getViewLifecycleOwner throws when the fragment has no view. The lifecycle scope cancels
        // the job once that view is destroyed.
        LifecycleOwner viewLifecycleOwner = this.fragment.getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        AppHelpersKt.asyncCoroutineWithDefaults(LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner), null, 0, (scope, continuation) -> BottomSheetUpdateContinuationKt.bottomSheetUpdateContinuation(this.model, this.fragment, (Continuation) continuation), 3, null);
        return Unit.INSTANCE;
    }
}
