/*
 * Handles a back tap on the verify-email screen. While the view model's email sending state is
 * absent or not enabled, it either navigates back to the email screen or resends the verification
 * email, depending on whether an address is stored.
 */
package app.onboarding.actions;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import app.view.ViewFlags;

import androidx.navigation.Navigation;

import kotlin.Unit;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class NavigateBackToEmailClick extends Lambda<Unit> implements Function1<View, Unit> {

    public final OnboardingViewModel viewModel;

    public NavigateBackToEmailClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Unit invoke(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        ViewFlags viewFlags = viewModel.emailSendingState;
        // When emailSendingState is present and enabled, the tap is ignored.
        if (viewFlags == null || !viewFlags.enabled) {
            String str = viewModel.emailAddress;
            // A null or empty emailAddress leads back to email entry. Any stored address, even one
            // made only of spaces, calls sendVerificationEmail instead and stays on this screen.
            if (str == null || str.length() == 0) {
                Navigation.findNavController(v).navigate(new ActionOnlyNavDirections(R.id.verifyEmailBackToEmailAction));
            } else {
                OnboardingViewModel.sendVerificationEmail(viewModel);
            }
        }
        return Unit.INSTANCE;
    }
}
