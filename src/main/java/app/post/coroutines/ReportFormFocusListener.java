/*
 * Focus listener shared by two fields of the reply report form, chosen by kind. Kind 0 serves the
 * reason dropdown: gaining focus clears its error and shows its layout's end icon, and losing
 * focus does nothing. Any other kind serves the details input: gaining focus clears its error and
 * toggles the keyboard, and losing focus hides the keyboard. Both read the fragment's binding on
 * every call, so they must only fire while the binding is set.
 */
package app.post.coroutines;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import app.databinding.ReportReplyBinding;
import app.ui.AndroidUtils;
import io.society.ui.communities.post.views.ReportReplyFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ReportFormFocusListener implements View.OnFocusChangeListener {
    /**
     * Selects the field: 0 for the reason dropdown, any other value for the details input.
     */
    public final int kind;

    public final ReportReplyFragment fragment;

    public ReportFormFocusListener(ReportReplyFragment reportReplyFragment, int kind) {
        this.kind = kind;
        this.fragment = reportReplyFragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                ReportReplyFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (hasFocus) {
                    ViewDataBinding viewDataBinding = fragment.binding;
                    // checkNotNull throws if the binding has been cleared.
                    Intrinsics.checkNotNull(viewDataBinding);
                    ((ReportReplyBinding) viewDataBinding).reportFormBinding.reasonDropdown.setError(null);
                    ViewDataBinding viewDataBinding2 = fragment.binding;
                    Intrinsics.checkNotNull(viewDataBinding2);
                    ((ReportReplyBinding) viewDataBinding2).reportFormBinding.reasonLayout.setEndIconVisible(true);
                    return;
                }
                return;
            default:
                ReportReplyFragment fragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                if (hasFocus) {
                    ViewDataBinding viewDataBinding3 = fragment2.binding;
                    Intrinsics.checkNotNull(viewDataBinding3);
                    ((ReportReplyBinding) viewDataBinding3).reportFormBinding.detailsInput.setError(null);
                    ViewDataBinding viewDataBinding4 = fragment2.binding;
                    Intrinsics.checkNotNull(viewDataBinding4);
                    TextInputEditText textInputEditText = ((ReportReplyBinding) viewDataBinding4).reportFormBinding.detailsInput;
                    Intrinsics.checkNotNullExpressionValue(textInputEditText, "binding.reportFormBinding.detailsInput");
                    // toggleKeyboard runs on gaining focus and hideKeyboard on losing it, so the
                    // keyboard is hidden whenever focus leaves the details field.
                    AndroidUtils.toggleKeyboard(textInputEditText);
                    return;
                }
                ViewDataBinding viewDataBinding5 = fragment2.binding;
                Intrinsics.checkNotNull(viewDataBinding5);
                TextInputEditText textInputEditText2 = ((ReportReplyBinding) viewDataBinding5).reportFormBinding.detailsInput;
                Intrinsics.checkNotNullExpressionValue(textInputEditText2, "binding.reportFormBinding.detailsInput");
                AndroidUtils.hideKeyboard(textInputEditText2);
                return;
        }
    }
}
