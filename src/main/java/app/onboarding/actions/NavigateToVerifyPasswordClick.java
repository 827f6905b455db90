/*
 * Moves from the password screen to the verify-password screen when inputState.isAttemptsAllowed()
 * on the view model returns true. The view model supplies the only state this check consults.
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

public final class NavigateToVerifyPasswordClick extends Lambda<Unit> implements Function1<View, Unit> {

    /**
     * inputState is read when the tap happens, so its latest value decides.
     */
    public final OnboardingViewModel viewModel;

    @Override
    public Unit invoke(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // Only a strong enough password (inputState.isAttemptsAllowed()) leads on; otherwise the tap does nothing and the view stays
        // clickable.
        if (viewModel.inputState.isAttemptsAllowed()) {
            // Turning off clicks before navigating stops a second tap from issuing the same
            // navigation while the first is in progress.
            v.setClickable(false);
            Navigation.findNavController(v).navigate(new ActionOnlyNavDirections(R.id.passwordToVerifyPasswordAction));
        }
        return Unit.INSTANCE;
    }

    public NavigateToVerifyPasswordClick(OnboardingViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }
}
