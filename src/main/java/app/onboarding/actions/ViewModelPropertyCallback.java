package app.onboarding.actions;

import androidx.databinding.Observable;

import app.util.UtilsKt;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import coroutines.g1_2;

/**
 * Listens for one binding property of the view model and, on each change, launches a fresh
 * PasswordChangedCoroutine.
 */
public final class ViewModelPropertyCallback extends Observable.OnPropertyChangedCallback {

    public final OnboardingViewModel viewModel;

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        // 46: id of the watched binding property
        if (propertyId == 46) {
            OnboardingViewModel onboardingViewModel = viewModel;
            // Any earlier request goes through a(null) before the field is overwritten, so
            // pendingRequest only ever holds the newest launch.
            g1_2 job = onboardingViewModel.pendingRequest;
            if (job != null) {
                job.a(null);
            }
            onboardingViewModel.pendingRequest = we.a_2.z(
                    UtilsKt.getViewModelScope(onboardingViewModel),
                    null,
                    0,
                    new PasswordChangedCoroutine(onboardingViewModel, null),
                    3,
                    null
            );
        }
    }

    public ViewModelPropertyCallback(OnboardingViewModel onboardingViewModel) {
        viewModel = onboardingViewModel;
    }
}
