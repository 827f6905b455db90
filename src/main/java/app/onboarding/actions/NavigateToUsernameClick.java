package app.onboarding.actions;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import app.util.NavigationHelper;

import bh.k_2;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import nh.l_2;

import kotlin.jvm.internal.j_2;

import z4.h_2;

public final class NavigateToUsernameClick extends j_2 implements l_2 {

    public final OnboardingViewModel viewModel;

    public NavigateToUsernameClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Object c(Object param) {
        View v = (View) param;
        h_2.e(v, "v");
        OnboardingViewModel onboardingViewModel = viewModel;
        // Proceeds only when h_2.a reports lastCode and lastVerifyHash as equal; on mismatch
        // nothing happens.
        if (h_2.a(onboardingViewModel.lastCode, onboardingViewModel.lastVerifyHash)) {
            // Disabled before navigating so a double tap fires the action once.
            v.setClickable(false);
            NavigationHelper.findNavController(v).k(new ActionOnlyNavDirections(R.id.verifyPasswordToUsernameAction));
        }
        return k_2.a;
    }
}
