package app.onboarding.actions;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import app.view.ViewFlags;

import app.util.NavigationHelper;

import bh.k_2;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import nh.l_2;

import kotlin.jvm.internal.j_2;

import z4.h_2;

public final class NavigateBackToEmailClick extends j_2 implements l_2 {

    public final OnboardingViewModel viewModel;

    public NavigateBackToEmailClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Object c(Object param) {
        View v = (View) param;
        h_2.e(v, "v");
        ViewFlags viewFlags = viewModel.emailSendingState;
        // A null emailSendingState counts as not enabled; while it is enabled, taps are ignored.
        if (viewFlags == null || !viewFlags.enabled) {
            String str = viewModel.emailAddress;
            // With no address, go back to the email screen; otherwise resend. The view is never
            // disabled here, so resends can repeat.
            if (str == null || str.length() == 0) {
                NavigationHelper.findNavController(v).k(new ActionOnlyNavDirections(R.id.verifyEmailBackToEmailAction));
            } else {
                OnboardingViewModel.sendVerificationEmail(viewModel);
            }
        }
        return k_2.a;
    }
}
