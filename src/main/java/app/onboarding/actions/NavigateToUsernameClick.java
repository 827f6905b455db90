/*
 * Moves from the verify-password screen to the user name screen when the view model's lastCode
 * equals lastVerifyHash.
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

public final class NavigateToUsernameClick extends Lambda<Unit> implements Function1<View, Unit> {

    public final OnboardingViewModel viewModel;

    public NavigateToUsernameClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Unit invoke(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        OnboardingViewModel onboardingViewModel = viewModel;
        // Proceeds only when Intrinsics.areEqual reports lastCode and lastVerifyHash as equal; on mismatch
        // nothing happens.
        if (Intrinsics.areEqual(onboardingViewModel.lastCode, onboardingViewModel.lastVerifyHash)) {
            // Intrinsics.areEqual counts two nulls as equal, so this branch is also reached when
            // both fields are still null. The view is made unclickable before navigating, so a
            // second tap cannot repeat the action.
            v.setClickable(false);
            Navigation.findNavController(v).navigate(new ActionOnlyNavDirections(R.id.verifyPasswordToUsernameAction));
        }
        return Unit.INSTANCE;
    }
}
