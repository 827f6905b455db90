package app.post.coroutines;

import io.society.ui.communities.post.views.ReportReplyFragment;

/**
 * Action with no arguments that closes the report screen through dismissFragment.
 */
public final class ReportReplyDismissAction extends oh.j_2 implements nh.a_2 {
    public final ReportReplyFragment reportReplyFragment;

    public ReportReplyDismissAction(ReportReplyFragment reportReplyFragment) {
        super(0);
        this.reportReplyFragment = reportReplyFragment;
    }

    @Override
    public Object invoke() {
        this.reportReplyFragment.dismissFragment();
        return bh.k_2.a;
    }
}
