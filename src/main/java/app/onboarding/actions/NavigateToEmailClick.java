/*
 * Moves from the terms screen to the email screen, but only once the view model's linkSent flag is
 * true; until then the tap is ignored.
 */
package app.onboarding.actions;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import androidx.navigation.Navigation;

import kotlin.Unit;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class NavigateToEmailClick extends Lambda<Unit> implements Function1<View, Unit> {

    public final OnboardingViewModel viewModel;

    public NavigateToEmailClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Unit invoke(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        if (viewModel.linkSent) {
            // The view is made unclickable before navigating, so a quick second tap cannot fire
            // the same navigation action again.
            v.setClickable(false);
            Navigation.findNavController(v).navigate(new ActionOnlyNavDirections(R.id.tosToEmailAction));
        }
        return Unit.INSTANCE;
    }
}
