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

public final class NavigateToProfilePictureClick extends j_2 implements l_2 {

    public final OnboardingViewModel this$0;

    public NavigateToProfilePictureClick(OnboardingViewModel viewModel) {
        super(1);
        this$0 = viewModel;
    }

    @Override
    public Object c(Object param) {
        View v = (View) param;
        h_2.e(v, "v");
        // Until the entered code is long enough, taps are ignored and the view stays clickable.
        if (this$0.isEnteredCodeLongEnough()) {
            // Disabled before navigating so a double tap fires the action once.
            v.setClickable(false);
            NavigationHelper.findNavController(v).k(new ActionOnlyNavDirections(R.id.userNameToProfilePictureAction));
        }
        return k_2.a;
    }
}
