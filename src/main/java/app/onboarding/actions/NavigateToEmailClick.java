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

public final class NavigateToEmailClick extends Lambda implements Function1 {

    public final OnboardingViewModel viewModel;

    public NavigateToEmailClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Object c(Object param) {
        View v = (View) param;
        Intrinsics.checkNotNullParameter(v, "v");
        // Leads on only once linkSent is set; before that taps are ignored and the view stays
        // clickable.
        if (viewModel.linkSent) {
            // Disabled before navigating so a double tap fires the action once.
            v.setClickable(false);
            NavigationHelper.findNavController(v).k(new ActionOnlyNavDirections(R.id.tosToEmailAction));
        }
        return Unit.INSTANCE;
    }
}
