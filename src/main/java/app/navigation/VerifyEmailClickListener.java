/*
 * Click listener for two controls of the verify-email fragment, chosen by the type given at
 * construction. Type 0 toggles the scanner when the view model already shows code entry and
 * otherwise asks for camera permission. Any other type validates the typed code and either
 * navigates on success or shows an error dialog.
 */
package app.navigation;

import android.content.Context;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.databinding.OnboardingBinding;

import kotlin.jvm.internal.Intrinsics;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;
import io.society.ui.endpoint.creation.onboarding.views.OnboardingVerifyEmailFragment;

import kotlin.text.StringsKt;

public final class VerifyEmailClickListener implements View.OnClickListener {

    public final int actionType;
    public final OnboardingVerifyEmailFragment fragment;

    public VerifyEmailClickListener(OnboardingVerifyEmailFragment fragment, int type) {
        this.actionType = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                OnboardingVerifyEmailFragment scanFragment = this.fragment;
                int i = OnboardingVerifyEmailFragment.UNSET;
                Intrinsics.checkNotNullParameter(scanFragment, "this$0");
                if (scanFragment.getOnboardingViewModel().showCodeEntry) {
                    scanFragment.toggleScanner();
                } else {
                    scanFragment.cameraPermissionLauncher.launch("android.permission.CAMERA", null);
                }
                return;
            default:
                OnboardingVerifyEmailFragment submitFragment = this.fragment;
                int i2 = OnboardingVerifyEmailFragment.UNSET;
                Intrinsics.checkNotNullParameter(submitFragment, "this$0");
                OnboardingViewModel onboardingViewModel = submitFragment.getOnboardingViewModel();
                ViewDataBinding viewDataBinding = submitFragment.binding;
                // The binding must still be set when the click arrives, or checkNotNull throws.
                Intrinsics.checkNotNull(viewDataBinding);
                // Surrounding whitespace is trimmed before validation, so " 1234 " is checked as
                // "1234".
                if (onboardingViewModel.isCodeValid(StringsKt.trim((CharSequence) String.valueOf(((OnboardingBinding) viewDataBinding).codeInput.getText())).toString())) {
                    submitFragment.navigateOnSuccess();
                    return;
                }
                OnboardingViewModel onboardingViewModel2 = submitFragment.getOnboardingViewModel();
                Context context = view.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "it.context");
                // The error message comes from the view model, built with the clicked view's
                // context and the verification string resource.
                submitFragment.showErrorDialog(onboardingViewModel2.getInvalidCodeMessage(context, R.string.verification));
                return;
        }
    }

}
