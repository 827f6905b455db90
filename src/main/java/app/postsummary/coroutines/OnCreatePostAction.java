/*
 * Zero-argument Kotlin function object that forwards to the fragment's onCreatePostAction and
 * returns Unit, so it fits a () -> Unit callback.
 */
package app.postsummary.coroutines;

import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OnCreatePostAction extends Lambda<Unit> implements Function0<Unit> {
    public final CreateAndEditPostFragment fragment;
    public OnCreatePostAction(CreateAndEditPostFragment createAndEditPostFragment) {
        // Arity 0 tells the Lambda base class that the function takes no arguments.
        super(0);
        this.fragment = createAndEditPostFragment;
    }

    @Override
    public final Unit invoke() {
        this.fragment.onCreatePostAction();
        return Unit.INSTANCE;
    }
}
