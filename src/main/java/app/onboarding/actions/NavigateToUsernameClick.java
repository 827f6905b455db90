package app.onboarding.actions;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import app.util.NavigationHelper;

import kotlin.Unit;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class NavigateToUsernameClick extends Lambda implements Function1 {

    public final OnboardingViewModel viewModel;

    public NavigateToUsernameClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Object c(Object param) {
        View v = (View) param;
        Intrinsics.checkNotNullParameter(v, "v");
        OnboardingViewModel onboardingViewModel = viewModel;
        // Proceeds only when h_2.a reports lastCode and lastVerifyHash as equal; on mismatch
        // nothing happens.
        if (Intrinsics.areEqual(onboardingViewModel.lastCode, onboardingViewModel.lastVerifyHash)) {
            // Disabled before navigating so a double tap fires the action once.
            v.setClickable(false);
            NavigationHelper.findNavController(v).k(new ActionOnlyNavDirections(R.id.verifyPasswordToUsernameAction));
        }
        return Unit.INSTANCE;
    }
}
