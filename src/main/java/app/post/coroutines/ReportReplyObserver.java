/*
 * LiveData observer for the reply report form whose reaction is picked by kind. Kinds 0 to 2 only
 * dismiss the fragment's snackbar on any change. Kind 3 takes the chosen reason, kind 4 the
 * details text, and any other kind a Boolean for the user agreement. The form-field kinds clear
 * their field's error, show its end icon once the value is acceptable, and dismiss the snackbar.
 */
package app.post.coroutines;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import io.society.R;
import io.society.ui.communities.post.viewmodels.ReportReplyViewModel;
import io.society.ui.communities.post.views.ReportReplyFragment;

import java.util.List;
import java.util.Objects;

import app.databinding.ReportReplyBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ReportReplyObserver implements Observer<Object> {
    /**
     * 0 to 2 dismiss the snackbar, 3 handles the reason, 4 the details text, and any other value
     * the agreement flag. The kind also fixes the type that t is cast to.
     */
    public final int kind;

    public final ReportReplyFragment fragment;

    public ReportReplyObserver(ReportReplyFragment reportReplyFragment, int kind) {
        this.kind = kind;
        this.fragment = reportReplyFragment;
    }

    @Override
    public final void onChanged(Object t) {
        switch (this.kind) {
            case 0:
                ReportReplyFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.dismissSnackbar();
                return;
            case 1:
                ReportReplyFragment fragment2 = this.fragment;
                String text = (String) t;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                fragment2.dismissSnackbar();
                return;
            case 2:
                ReportReplyFragment fragment3 = this.fragment;
                String text2 = (String) t;
                Intrinsics.checkNotNullParameter(fragment3, "this$0");
                fragment3.dismissSnackbar();
                return;
            case 3:
                ReportReplyFragment fragment4 = this.fragment;
                String str = (String) t;
                Intrinsics.checkNotNullParameter(fragment4, "this$0");
                // A null reason is ignored, and the field is left as it is.
                if (str != null) {
                    ViewDataBinding viewDataBinding = fragment4.binding;
                    Intrinsics.checkNotNull(viewDataBinding);
                    ((ReportReplyBinding) viewDataBinding).reportFormBinding.reasonLayout.setError(null);
                    ViewDataBinding viewDataBinding2 = fragment4.binding;
                    Intrinsics.checkNotNull(viewDataBinding2);
                    ((ReportReplyBinding) viewDataBinding2).reportFormBinding.reasonLayout.setEndIconVisible(true);
                    ReportReplyViewModel vm = fragment4.getReportReplyViewModel();
                    List<String> list = fragment4.illegalReportReasons;
                    if (list != null) {
                        Objects.requireNonNull(vm);
                        // The reason is stored in the form together with the fragment's
                        // illegalReportReasons list, after the field's error has been cleared.
                        vm.reportFormInterface.setReason(list, str);
                        fragment4.dismissSnackbar();
                        return;
                    }
                    // illegalReportReasons must be set before a reason arrives. Otherwise an
                    // UninitializedPropertyAccessException is thrown.
                    Intrinsics.throwUninitializedPropertyAccessException("illegalList");
                    throw null;
                }
                return;
            case 4:
                ReportReplyFragment fragment5 = this.fragment;
                String text3 = (String) t;
                Intrinsics.checkNotNullParameter(fragment5, "this$0");
                // Details count as acceptable only from 20 characters. Null or 19 characters leave
                // any error and the snackbar in place, while 20 clear the error and dismiss the
                // snackbar.
                if (text3 != null && text3.length() >= 20) {
                    ViewDataBinding viewDataBinding3 = fragment5.binding;
                    Intrinsics.checkNotNull(viewDataBinding3);
                    ((ReportReplyBinding) viewDataBinding3).reportFormBinding.detailsLayout.setError(null);
                    ViewDataBinding viewDataBinding4 = fragment5.binding;
                    Intrinsics.checkNotNull(viewDataBinding4);
                    ((ReportReplyBinding) viewDataBinding4).reportFormBinding.detailsLayout.setEndIconVisible(true);
                    fragment5.dismissSnackbar();
                    return;
                }
                return;
            default:
                ReportReplyFragment fragment6 = this.fragment;
                Boolean it = (Boolean) t;
                Intrinsics.checkNotNullParameter(fragment6, "this$0");
                // A null Boolean makes this check throw a NullPointerException.
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // Only true changes the border, to the matching drawable; false leaves the current
                // background.
                if (it.booleanValue()) {
                    ViewDataBinding viewDataBinding5 = fragment6.binding;
                    Intrinsics.checkNotNull(viewDataBinding5);
                    ((ReportReplyBinding) viewDataBinding5).reportFormBinding.userAgreementBorder.setBackgroundResource(R.drawable.inputlayout_matching_border);
                    return;
                }
                return;
        }
    }
}
