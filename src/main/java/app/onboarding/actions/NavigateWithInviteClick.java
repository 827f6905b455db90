package app.onboarding.actions;

import android.view.View;

import app.navigation.EmailToVerifyEmailAction;

import app.ui.ContextUtils;

import app.util.NavigationHelper;

import bh.k_2;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import nh.l_2;

import kotlin.jvm.internal.j_2;

import z4.h_2;

public final class NavigateWithInviteClick extends j_2 implements l_2 {

    public final OnboardingViewModel viewModel;

    public NavigateWithInviteClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Object c(Object param) {
        View v = (View) param;
        h_2.e(v, "v");
        String str = viewModel.emailAddress;
        // A null address counts as invalid without calling isValidEmail.
        if (str != null ? ContextUtils.isValidEmail(str) : false) {
            v.setClickable(false);
            // Navigation is requested before the email send; both happen on the same tap.
            NavigationHelper.findNavController(v).k(new EmailToVerifyEmailAction(null, null, null));
            OnboardingViewModel.sendVerificationEmail(viewModel);
        }
        return k_2.a;
    }
}
