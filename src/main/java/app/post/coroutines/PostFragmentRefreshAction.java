/*
 * Wraps fragment.refresh() in a zero-argument function, so the post screen's refresh can be passed
 * wherever a Function0 is expected.
 */
package app.post.coroutines;

import io.society.ui.communities.post.views.PostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PostFragmentRefreshAction extends Lambda<Unit> implements Function0<Unit> {
    public final PostFragment fragment;

    public PostFragmentRefreshAction(PostFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        // The fragment is captured when the action is built, so invoke refreshes that same
        // fragment each time it runs.
        this.fragment.refresh();
        return Unit.INSTANCE;
    }
}
