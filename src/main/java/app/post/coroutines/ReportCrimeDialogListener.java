/*
 * Callback on the report-reply screen: when given true it shows a warning dialog about reporting a
 * crime, whose only button is an OK that runs no action of its own.
 */
package app.post.coroutines;

import app.ui.dialog3.StarAlertDialog;
import app.ui.dialog3.WarningDialog;
import app.util3.ViewExtensionsKt;
import io.society.R;
import io.society.ui.communities.post.views.ReportReplyFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ReportCrimeDialogListener extends Lambda<Unit> implements Function1<Object, Unit> {
    public final ReportReplyFragment reportReplyFragment;

    public ReportCrimeDialogListener(ReportReplyFragment reportReplyFragment) {
        super(1);
        this.reportReplyFragment = reportReplyFragment;
    }

    @Override
    public Unit invoke(Object o) {
        // The value is unboxed, so it must be non-null; false does nothing.
        if ((Boolean) o) {
            StarAlertDialog dialog = new WarningDialog(this.reportReplyFragment.requireContext());
            dialog.setTitleRes(R.string.report_a_crime_title);
            dialog.setMessageRes(R.string.report_a_crime_message);
            dialog.setConfirmButton(R.string.ok, R.color.mivivia_red, NoOpAction.INSTANCE);
            // Hiding cancel leaves OK as the only button.
            ViewExtensionsKt.setGone(dialog.getCancelButton());
            dialog.show();
        }
        return Unit.INSTANCE;
    }
}
