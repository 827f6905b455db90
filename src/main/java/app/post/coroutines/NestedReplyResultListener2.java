/*
 * Acts only when ArgumentsComparator.argsEqual accepts the key against the nested-reply constant.
 * If the bundle says a reply was submitted, the post's reply list is invalidated after a delay,
 * and then the listener unregisters itself.
 */
package app.post.coroutines;

import android.os.Bundle;

import androidx.fragment.app.FragmentKt;

import io.society.ui.communities.post.views.PostFragment;

import app.communities.refresh.ArgumentsComparator;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class NestedReplyResultListener2 extends Lambda<Unit> implements Function2<String, Bundle, Unit> {

    public final PostFragment fragment;

    public NestedReplyResultListener2(PostFragment postFragment) {
        super(2);
        this.fragment = postFragment;
    }

    @Override
    public Unit invoke(String key, Bundle bundle) {
        if (ArgumentsComparator.argsEqual(key, "requestKey", bundle, "bundle", key, "CREATE_NESTED_REPLY_FRAGMENT_RESULT")) {
            if (bundle.getBoolean("REPLY_SUBMITTED_KEY", false)) {
                this.fragment.getReplyListViewModel().invalidateWithDelay();
            }
            // After this clear, later results under this key reach no listener until one is
            // registered again.
            FragmentKt.clearFragmentResultListener(this.fragment, "CREATE_NESTED_REPLY_FRAGMENT_RESULT");
        }
        return Unit.INSTANCE;
    }
}
