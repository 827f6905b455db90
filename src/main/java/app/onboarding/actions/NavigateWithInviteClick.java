package app.onboarding.actions;

import android.view.View;

import app.navigation.EmailToVerifyEmailAction;

import app.ui.ContextUtils;

import app.util.NavigationHelper;

import kotlin.Unit;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class NavigateWithInviteClick extends Lambda implements Function1 {

    public final OnboardingViewModel viewModel;

    public NavigateWithInviteClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Object c(Object param) {
        View v = (View) param;
        Intrinsics.checkNotNullParameter(v, "v");
        String str = viewModel.emailAddress;
        // A null address counts as invalid without calling isValidEmail.
        if (str != null ? ContextUtils.isValidEmail(str) : false) {
            v.setClickable(false);
            // Navigation is requested before the email send; both happen on the same tap.
            NavigationHelper.findNavController(v).k(new EmailToVerifyEmailAction(null, null, null));
            OnboardingViewModel.sendVerificationEmail(viewModel);
        }
        return Unit.INSTANCE;
    }
}
