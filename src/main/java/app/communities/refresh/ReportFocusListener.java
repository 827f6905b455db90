/*
 * Reacts to focus changes on the report form's text fields, one class serving both fields through
 * the kind chosen at construction. Gaining focus clears that field's error. The reason field also
 * shows its end icon, while the details field toggles the soft keyboard on gain and hides it on
 * loss.
 */
package app.communities.refresh;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import app.databinding.ReportPostBindingBase;
import io.society.ui.communities.communitylist.views.ReportPostFragment;
import app.ui.AndroidUtils;

/**
 * kind 0 handles the reason field, and any other value the details field. The binding must be a
 * ReportPostBindingBase or the cast throws.
 */
public final class ReportFocusListener implements View.OnFocusChangeListener {

    /**
     * Fixed at construction; it selects the branch taken on every focus event.
     */
    public final int kind;

    public final ReportPostFragment fragment;

    public ReportFocusListener(ReportPostFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                ReportPostFragment reportPostFragment = this.fragment;
                // Losing focus on the reason field changes nothing, so its end icon stays visible
                // once shown.
                if (z) {
                    ViewDataBinding reportPostBinding = reportPostFragment.binding;
                    ((ReportPostBindingBase) reportPostBinding).reportFormBinding.reasonLayout.setError(null);
                    ViewDataBinding reportPostBinding2 = reportPostFragment.binding;
                    ((ReportPostBindingBase) reportPostBinding2).reportFormBinding.reasonLayout.setEndIconVisible(true);
                    return;
                }
                return;
            default:
                ReportPostFragment reportPostFragment2 = this.fragment;
                if (z) {
                    ViewDataBinding reportPostBinding3 = reportPostFragment2.binding;
                    ((ReportPostBindingBase) reportPostBinding3).reportFormBinding.detailsInput.setError(null);
                    ViewDataBinding reportPostBinding4 = reportPostFragment2.binding;
                    TextInputEditText textInputEditText = ((ReportPostBindingBase) reportPostBinding4).reportFormBinding.detailsInput;
                    // This is the only branch that also acts when focus is lost, hiding the
                    // keyboard below.
                    AndroidUtils.toggleKeyboard(textInputEditText);
                    return;
                }
                ViewDataBinding reportPostBinding5 = reportPostFragment2.binding;
                TextInputEditText textInputEditText2 = ((ReportPostBindingBase) reportPostBinding5).reportFormBinding.detailsInput;
                AndroidUtils.hideKeyboard(textInputEditText2);
                return;
        }
    }
}
