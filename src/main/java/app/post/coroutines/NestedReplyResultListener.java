/*
 * Fragment-result callback on the post screen for the nested-reply result. For a matching key it
 * asks the reply list to invalidate after a delay when the result says the reply was deleted. It
 * then unregisters the listener for that key.
 */
package app.post.coroutines;

import android.os.Bundle;

import androidx.fragment.app.FragmentKt;
import app.communities.refresh.ArgumentsComparator;
import io.society.ui.communities.post.viewmodels.ReplyListViewModel;
import io.society.ui.communities.post.views.PostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class NestedReplyResultListener extends Lambda<Unit> implements Function2<Object, Object, Unit> {
    public final PostFragment postFragment;

    public NestedReplyResultListener(PostFragment postFragment) {
        super(2);
        this.postFragment = postFragment;
    }

    @Override
    public Unit invoke(Object key, Object result) {
        String requestKey = (String) key;
        Bundle bundle = (Bundle) result;
        if (ArgumentsComparator.argsEqual(requestKey, "requestKey", bundle, "bundle", requestKey, "NESTED_REPLY_FRAGMENT_RESULT")) {
            // Defaults to false, so a result without the deleted flag only unregisters the
            // listener.
            if (bundle.getBoolean("NESTED_REPLY_DELETED_RESULT", false)) {
                ReplyListViewModel replyListViewModel = this.postFragment.getReplyListViewModel();
                replyListViewModel.invalidateWithDelay();
            }
            // After this, results under this key no longer reach the post fragment until a
            // listener is set again.
            androidx.fragment.app.FragmentKt.clearFragmentResultListener(this.postFragment, "NESTED_REPLY_FRAGMENT_RESULT");
        }
        return Unit.INSTANCE;
    }
}
