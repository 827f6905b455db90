package app.onboarding.actions;

import android.view.View;

import app.util.UtilsKt;

import kotlin.Unit;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import loading.LoadingState;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import coroutines.c0_2;
import coroutines.e0_2;
import coroutines.p0_2;

import kotlin.jvm.internal.Intrinsics;

public final class CreateUserClick extends Lambda implements Function1 {

    public final OnboardingViewModel viewModel;

    public CreateUserClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Object c(Object param) {
        Intrinsics.checkNotNullParameter((View) param, "v");
        OnboardingViewModel onboardingViewModel = viewModel;
        // While a create is in flight, taps are no-ops; this click never sets isLoading back to
        // false.
        if (!onboardingViewModel.buttonState.isLoading) {
            String string = onboardingViewModel.application.getString(R.string.creating_user);
            Intrinsics.checkNotNullExpressionValue(string, "app.getString(R.string.creating_user)");
            // The state is replaced before notifyFieldChanged so the bound view reads the new
            // "creating user" label.
            onboardingViewModel.buttonState = new LoadingState(true, string, null, 4);
            // binding id of the changed property
            onboardingViewModel.notifyFieldChanged(20);
            e0_2 scope = UtilsKt.getViewModelScope(viewModel);
            c0_2 dispatcher = p0_2.b;
            // Launched in the view model's scope with dispatcher p0_2.b.
            we.a_2.z(scope, dispatcher, 0, new ConfirmProfilePictureCoroutine(viewModel, null), 2, null);
        }
        return Unit.INSTANCE;
    }
}
