/*
 * Responds to each load state of a post from ActivePostViewModel. Ordinals 2 and 3 show
 * ShouldPostNoLongerValidDialog, with DismissReportOnSuccess as its callback, which navigates the
 * report fragment up. Every other state does nothing, and each call returns Unit.
 */
package app.communities.refresh;

import io.society.ui.communities.communitylist.viewmodels.ActivePostViewModel;
import io.society.ui.communities.communitylist.views.ReportPostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import alerts.ShouldPostNoLongerValidDialog;

public final class ActivePostStateHandler extends Lambda<Unit> implements Function1<ActivePostViewModel.LoadState, Unit> {
    public final ReportPostFragment fragment;

    public ActivePostStateHandler(ReportPostFragment reportPostFragment) {
        super(1);
        this.fragment = reportPostFragment;
    }

    @Override
    public Unit invoke(ActivePostViewModel.LoadState state) {
        // The match is on ordinal(), so reordering the LoadState constants changes which states
        // open the dialog.
        switch (state.ordinal()) {
            case 2:
            case 3:
                // requireContext throws if the fragment is no longer attached when the state
                // arrives.
                new ShouldPostNoLongerValidDialog(this.fragment.requireContext(), new DismissReportOnSuccess(this.fragment)).show();
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
