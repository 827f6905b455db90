package app.post.coroutines;

import io.society.ui.communities.post.views.ReportReplyFragment;

/**
 * Action with no arguments that submits the report held by the fragment's report view model.
 */
public final class ReportReplySubmitAction extends oh.j_2 implements nh.a_2 {
    public final ReportReplyFragment reportReplyFragment;

    public ReportReplySubmitAction(ReportReplyFragment reportReplyFragment) {
        super(0);
        this.reportReplyFragment = reportReplyFragment;
    }

    @Override
    public Object invoke() {
        ReportReplyFragment.getReportViewModel(this.reportReplyFragment).submit();
        return bh.k_2.a;
    }
}
