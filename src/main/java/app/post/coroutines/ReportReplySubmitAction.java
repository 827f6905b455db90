/*
 * No-argument Kotlin function that asks the report-reply fragment's report view model to submit
 * the report, returning Unit.
 */
package app.post.coroutines;

import io.society.ui.communities.post.views.ReportReplyFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReportReplySubmitAction extends Lambda<Unit> implements Function0<Unit> {
    public final ReportReplyFragment reportReplyFragment;

    public ReportReplySubmitAction(ReportReplyFragment reportReplyFragment) {
        super(0);
        this.reportReplyFragment = reportReplyFragment;
    }

    @Override
    public Unit invoke() {
        // submitReport takes no arguments, so whatever it sends must already be held by the view
        // model.
        this.reportReplyFragment.getReportViewModel().submitReport();
        return Unit.INSTANCE;
    }
}
