/*
 * Reacts to the result of the report-reply screen. When the call passes
 * ArgumentsComparator.argsEqual against "REPORT_REPLY_FRAGMENT_RESULT" and the
 * REPLY_OR_OWNER_OUTCAST_KEY flag is true, it asks the reply list to invalidate with a delay. It
 * then removes the fragment's listener for that result.
 */
package app.post.coroutines;

import android.os.Bundle;
import app.communities.refresh.ArgumentsComparator;
import io.society.ui.communities.post.views.PostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ReportReplyResultListener extends Lambda<Unit> implements Function2<Object, Object, Unit> {
    public final PostFragment fragment;

    public ReportReplyResultListener(PostFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Object requestKey, Object bundle) {
        // The key and bundle are cast to String and Bundle. If argsEqual returns false, nothing
        // changes and Unit is returned.
        if (ArgumentsComparator.argsEqual((String)requestKey, "requestKey", (Bundle)bundle, "bundle", (String)requestKey, "REPORT_REPLY_FRAGMENT_RESULT")) {
            // A missing flag is read as false, which leaves the reply list as it is. Unlike the
            // edit listener, this one never clears selectedReply.
            if (((Bundle)bundle).getBoolean("REPLY_OR_OWNER_OUTCAST_KEY", false)) {
                fragment.getReplyListViewModel().invalidateWithDelay();
            }

            // The listener is removed after any matching result, so it must be registered again
            // before another report result can be handled.
            androidx.fragment.app.FragmentKt.clearFragmentResultListener(fragment, "REPORT_REPLY_FRAGMENT_RESULT");
        }
        return Unit.INSTANCE;
    }
}
