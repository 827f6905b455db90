/*
 * Leaves the email screen for the verify-email screen once the stored address passes
 * ContextUtils.isValidEmail, then asks the view model to send the verification email.
 */
package app.onboarding.actions;

import android.view.View;

import app.navigation.EmailToVerifyEmailAction;

import app.ui.ContextUtils;

import androidx.navigation.Navigation;

import kotlin.Unit;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class NavigateWithInviteClick extends Lambda<Unit> implements Function1<View, Unit> {

    public final OnboardingViewModel viewModel;

    public NavigateWithInviteClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Unit invoke(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        String str = viewModel.emailAddress;
        // A null emailAddress counts as invalid, so nothing happens until an address is entered.
        if (str != null ? ContextUtils.isValidEmail(str) : false) {
            v.setClickable(false);
            Navigation.findNavController(v).navigate(new EmailToVerifyEmailAction(null, null, null));
            // The email is requested only after the navigate call has returned.
            OnboardingViewModel.sendVerificationEmail(viewModel);
        }
        return Unit.INSTANCE;
    }
}
