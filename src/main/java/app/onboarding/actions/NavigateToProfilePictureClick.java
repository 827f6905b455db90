/*
 * Moves from the user name screen to the profile picture screen once the view model's
 * isEnteredCodeLongEnough check passes; otherwise the tap has no effect and the view stays
 * clickable.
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

public final class NavigateToProfilePictureClick extends Lambda<Unit> implements Function1<View, Unit> {

    public final OnboardingViewModel this$0;

    public NavigateToProfilePictureClick(OnboardingViewModel viewModel) {
        super(1);
        this$0 = viewModel;
    }

    @Override
    public Unit invoke(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        if (this$0.isEnteredCodeLongEnough()) {
            // Clickability is switched off before navigating, so a repeated tap does not trigger
            // the action a second time.
            v.setClickable(false);
            Navigation.findNavController(v).navigate(new ActionOnlyNavDirections(R.id.userNameToProfilePictureAction));
        }
        return Unit.INSTANCE;
    }
}
