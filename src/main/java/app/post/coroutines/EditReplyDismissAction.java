/*
 * No-argument Kotlin function that closes the edit-reply fragment via dismissFragment and returns
 * Unit, for callers expecting a Function0.
 */
package app.post.coroutines;

import io.society.ui.communities.post.views.EditReplyFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EditReplyDismissAction extends Lambda<Unit> implements Function0<Unit> {
    public final EditReplyFragment editReplyFragment;

    public EditReplyDismissAction(EditReplyFragment editReplyFragment) {
        super(0);
        this.editReplyFragment = editReplyFragment;
    }

    @Override
    public Unit invoke() {
        this.editReplyFragment.dismissFragment();
        return Unit.INSTANCE;
    }
}
