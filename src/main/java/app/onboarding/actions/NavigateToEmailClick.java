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

public final class NavigateToEmailClick extends j_2 implements l_2 {

    public final OnboardingViewModel viewModel;

    public NavigateToEmailClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Object c(Object param) {
        View v = (View) param;
        h_2.e(v, "v");
        // Leads on only once linkSent is set; before that taps are ignored and the view stays
        // clickable.
        if (viewModel.linkSent) {
            // Disabled before navigating so a double tap fires the action once.
            v.setClickable(false);
            NavigationHelper.findNavController(v).k(new ActionOnlyNavDirections(R.id.tosToEmailAction));
        }
        return k_2.a;
    }
}
