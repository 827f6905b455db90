/*
 * Zero-argument callback that navigates the report fragment up and returns Unit, the same effect
 * as DismissReportOnSuccess. It holds the fragment given at construction.
 */
package app.communities.refresh;

import io.society.ui.communities.communitylist.views.ReportPostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReportPostCloseAction extends Lambda<Unit> implements Function0<Unit> {
    public final ReportPostFragment fragment;

    public ReportPostCloseAction(ReportPostFragment reportPostFragment) {
        super(0);
        this.fragment = reportPostFragment;
    }

    @Override
    public final Unit invoke() {
        this.fragment.navigateUp();
        return Unit.INSTANCE;
    }
}
