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

public final class NavigateToVerifyPasswordClick extends j_2 implements l_2 {

    public final OnboardingViewModel viewModel;

    @Override
    public Object c(Object param) {
        View v = (View) param;
        h_2.e(v, "v");
        // Only a true inputState.a() leads on; otherwise the tap does nothing and the view stays
        // clickable.
        if (viewModel.inputState.a()) {
            // Clickable is switched off first so a second tap cannot repeat the navigation.
            v.setClickable(false);
            NavigationHelper.findNavController(v).k(new ActionOnlyNavDirections(R.id.passwordToVerifyPasswordAction));
        }
        return k_2.a;
    }

    public NavigateToVerifyPasswordClick(OnboardingViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }
}
