package app.post.coroutines;

import io.society.ui.communities.post.views.ReportReplyFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReportReplyCloseAction extends Lambda<Unit> implements Function0<Unit> {

    public final ReportReplyFragment fragment;

    public ReportReplyCloseAction(ReportReplyFragment reportReplyFragment) {
        super(0);
        this.fragment = reportReplyFragment;
    }

    @Override
    public final Unit invoke() {
        // The snackbar's retry: the report is sent again (as the post report's retry does), then
        // the snackbar is dismissed.
        this.fragment.getReportViewModel().submitReport();
        this.fragment.dismissSnackbar();
        return Unit.INSTANCE;
    }
}
