/*
 * Takes a boolean flag and, only when it is true, shows a warning dialog on the report fragment's
 * context. The dialog has the report-a-crime title and message and one OK button. Its callback,
 * EmptyCallback, adds no action of its own.
 */
package app.communities.refresh;

import app.ui.dialog3.StarAlertDialog;
import app.ui.dialog3.WarningDialog;
import io.society.R;
import io.society.ui.communities.communitylist.views.ReportPostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CrimeReportDialogShower extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final ReportPostFragment fragment;

    public CrimeReportDialogShower(ReportPostFragment reportPostFragment) {
        super(1);
        this.fragment = reportPostFragment;
    }

    @Override
    public Unit invoke(Boolean obj) {
        if (obj.booleanValue()) {
            // requireContext throws if the fragment is detached when a true value arrives.
            StarAlertDialog dialog = new WarningDialog(this.fragment.requireContext());
            dialog.setTitleRes(R.string.report_a_crime_title);
            dialog.setMessageRes(R.string.report_a_crime_message);
            dialog.setConfirmButton(R.string.ok, R.color.mivivia_red, EmptyCallback.INSTANCE);
            dialog.show();
        }
        return Unit.INSTANCE;
    }
}
