/*
 * Zero-argument callback that navigates the report fragment up and returns Unit.
 * ActivePostStateHandler hands it to the post-no-longer-valid dialog as that dialog's callback.
 */
package app.communities.refresh;

import io.society.ui.communities.communitylist.views.ReportPostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DismissReportOnSuccess extends Lambda<Unit> implements Function0<Unit> {
    public final ReportPostFragment fragment;

    public DismissReportOnSuccess(ReportPostFragment reportPostFragment) {
        super(0);
        this.fragment = reportPostFragment;
    }

    @Override
    public final Unit invoke() {
        this.fragment.navigateUp();
        return Unit.INSTANCE;
    }
}
