/*
 * Wraps the post editor's back handling as a no-argument Kotlin function, so invoking it runs
 * handleBackPressed and returns Unit.
 */
package app.postsummary.coroutines;

import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OnBackNavigateAction extends Lambda<Unit> implements Function0<Unit> {
    public OnBackNavigateAction(CreateAndEditPostFragment createAndEditPostFragment) {
        // Arity 0 matches invoke taking no arguments.
        super(0);
        this.$fragment = createAndEditPostFragment;
    }

    public final CreateAndEditPostFragment $fragment;

    @Override
    public final Unit invoke() {
        this.$fragment.handleBackPressed();
        return Unit.INSTANCE;
    }
}
