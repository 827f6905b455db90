/*
 * Reacts to the result of the edit-reply screen. When the call passes
 * ArgumentsComparator.argsEqual against "EDIT_REPLY_FRAGMENT_RESULT" and the bundle's
 * REPLY_EDITED_KEY flag is true, it asks the fragment's reply list to invalidate with a delay and
 * clears selectedReply. In either of those matching cases it then removes the fragment's listener
 * for that result.
 */
package app.post.coroutines;

import android.os.Bundle;
import app.communities.refresh.ArgumentsComparator;
import io.society.ui.communities.post.views.PostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class EditReplyResultListener extends Lambda<Unit> implements Function2<Object, Object, Unit> {
    public final PostFragment fragment;

    public EditReplyResultListener(PostFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Object requestKey, Object bundle) {
        // The arguments are cast to String and Bundle, so other types throw ClassCastException. If
        // argsEqual returns false, the call returns Unit and changes nothing.
        if (ArgumentsComparator.argsEqual((String)requestKey, "requestKey", (Bundle)bundle, "bundle", (String)requestKey, "EDIT_REPLY_FRAGMENT_RESULT")) {
            // A missing REPLY_EDITED_KEY counts as false: the list is not reloaded and
            // selectedReply is kept.
            if (((Bundle)bundle).getBoolean("REPLY_EDITED_KEY", false)) {
                fragment.getReplyListViewModel().invalidateWithDelay();
                fragment.selectedReply = null;
            }

            // This runs whether the flag was true or false, so after one matching result the
            // listener is gone until the fragment registers it again.
            androidx.fragment.app.FragmentKt.clearFragmentResultListener(fragment, "EDIT_REPLY_FRAGMENT_RESULT");
        }
        return Unit.INSTANCE;
    }
}
