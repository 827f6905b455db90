/*
 * No-argument Kotlin function that closes the report-reply fragment through dismissFragment and
 * returns Unit, for callers taking a Function0.
 */
package app.post.coroutines;

import io.society.ui.communities.post.views.ReportReplyFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReportReplyDismissAction extends Lambda<Unit> implements Function0<Unit> {
    public final ReportReplyFragment reportReplyFragment;

    public ReportReplyDismissAction(ReportReplyFragment reportReplyFragment) {
        super(0);
        this.reportReplyFragment = reportReplyFragment;
    }

    @Override
    public Unit invoke() {
        this.reportReplyFragment.dismissFragment();
        return Unit.INSTANCE;
    }
}
