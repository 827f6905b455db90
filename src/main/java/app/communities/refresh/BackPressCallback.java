/*
 * Sends system back presses on the report screen to the fragment's navigateUp. The callback is
 * created enabled, so it takes over back presses as soon as it is registered.
 */
package app.communities.refresh;

import androidx.activity.OnBackPressedCallback;

import io.society.ui.communities.communitylist.views.ReportPostFragment;

public final class BackPressCallback extends OnBackPressedCallback {
    public final ReportPostFragment fragment;

    public BackPressCallback(ReportPostFragment reportPostFragment) {
        super(true);
        this.fragment = reportPostFragment;
    }

    @Override
    public void handleOnBackPressed() {
        this.fragment.navigateUp();
    }
}
