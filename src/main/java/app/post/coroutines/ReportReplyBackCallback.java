/*
 * Back-press callback for the reply report screen that hands each back press to the fragment's
 * handleBack. Passing true to the super constructor makes it enabled from creation.
 */
package app.post.coroutines;

import androidx.activity.OnBackPressedCallback;

import io.society.ui.communities.post.views.ReportReplyFragment;

public final class ReportReplyBackCallback extends OnBackPressedCallback {

    public final ReportReplyFragment fragment;

    public ReportReplyBackCallback(ReportReplyFragment reportReplyFragment) {
        super(true);
        this.fragment = reportReplyFragment;
    }

    @Override
    public void handleOnBackPressed() {
        this.fragment.handleBack();
    }
}
