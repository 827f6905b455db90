/*
 * No-argument Kotlin function that dismisses the nested-reply fragment through dismissFragment and
 * returns Unit, for callers that take a Function0.
 */
package app.post.coroutines;

import io.society.ui.communities.post.views.CreateNestedReplyFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreateNestedReplyDismissAction extends Lambda<Unit> implements Function0<Unit> {
    public final CreateNestedReplyFragment createNestedReplyFragment;

    public CreateNestedReplyDismissAction(CreateNestedReplyFragment createNestedReplyFragment) {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
        this.createNestedReplyFragment = createNestedReplyFragment;
    }

    @Override
    public Unit invoke() {
        this.createNestedReplyFragment.dismissFragment();
        return Unit.INSTANCE;
    }
}
