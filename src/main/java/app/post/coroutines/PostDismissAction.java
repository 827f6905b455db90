/*
 * No-argument Kotlin function that dismisses the post fragment through dismissFragment and returns
 * Unit, for callers that take a Function0.
 */
package app.post.coroutines;

import io.society.ui.communities.post.views.PostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PostDismissAction extends Lambda<Unit> implements Function0<Unit> {
    public final PostFragment postFragment;

    public PostDismissAction(PostFragment postFragment) {
        super(0);
        this.postFragment = postFragment;
    }

    @Override
    public Unit invoke() {
        this.postFragment.dismissFragment();
        return Unit.INSTANCE;
    }
}
