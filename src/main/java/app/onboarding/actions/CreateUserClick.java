package app.onboarding.actions;

import android.view.View;

import app.util.UtilsKt;

import bh.k_2;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import loading.LoadingState;

import nh.l_2;

import kotlin.jvm.internal.j_2;

import coroutines.c0_2;
import coroutines.e0_2;
import coroutines.p0_2;

import z4.h_2;

public final class CreateUserClick extends j_2 implements l_2 {

    public final OnboardingViewModel viewModel;

    public CreateUserClick(OnboardingViewModel onboardingViewModel) {
        super(1);
        viewModel = onboardingViewModel;
    }

    @Override
    public Object c(Object param) {
        h_2.e((View) param, "v");
        OnboardingViewModel onboardingViewModel = viewModel;
        // While a create is in flight, taps are no-ops; this click never sets isLoading back to
        // false.
        if (!onboardingViewModel.buttonState.isLoading) {
            String string = onboardingViewModel.application.getString(R.string.creating_user);
            h_2.d(string, "app.getString(R.string.creating_user)");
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
        return k_2.a;
    }
}
