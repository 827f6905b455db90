/*
 * Handles the create-user button tap: unless a load is already running, it puts the view model's
 * button into a loading state with the creating-user text, signals the binding, and launches
 * ConfirmProfilePictureCoroutine. The view model is both the shared state that the guard reads and
 * the object the coroutine receives.
 */
package app.onboarding.actions;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import android.view.View;

import androidx.lifecycle.ViewModelKt;

import kotlin.Unit;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import loading.LoadingState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.internal.Intrinsics;

public final class CreateUserClick extends Lambda<Unit> implements Function1<View, Unit> {

    public final OnboardingViewModel viewModel;

    public CreateUserClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Unit invoke(View param) {
        Intrinsics.checkNotNullParameter(param, "v");
        OnboardingViewModel onboardingViewModel = viewModel;
        // A tap while buttonState is loading does nothing, so repeated taps cannot start a second
        // coroutine.
        if (!onboardingViewModel.buttonState.isLoading) {
            String string = onboardingViewModel.application.getString(R.string.creating_user);
            Intrinsics.checkNotNullExpressionValue(string, "app.getString(R.string.creating_user)");
            // buttonState is replaced before the launch, so the guard already blocks a tap that
            // arrives while the coroutine is starting.
            onboardingViewModel.buttonState = new LoadingState(true, string, null, 4);
            // binding id of the changed property
            onboardingViewModel.notifyFieldChanged(20);
            CoroutineScope scope = ViewModelKt.getViewModelScope(viewModel);
            CoroutineDispatcher dispatcher = Dispatchers.getIO();
            // Launched in the view model's scope on the IO dispatcher.
            BuildersKt.launch(scope, dispatcher, CoroutineStart.DEFAULT, new ConfirmProfilePictureCoroutine(viewModel, null));
        }
        return Unit.INSTANCE;
    }
}
