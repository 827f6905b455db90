/*
 * Watches the onboarding view model for changes to one binding property and, on each change,
 * restarts the password-changed work. The previous job held in pendingRequest is cancelled, and a
 * new coroutine running PasswordChangedCoroutineKt.onPasswordChanged is launched in the view
 * model's scope. Changes to any other property are ignored.
 */
package app.onboarding.actions;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.databinding.Observable;

import androidx.lifecycle.ViewModelKt;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import kotlinx.coroutines.Job;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ViewModelPropertyCallback extends Observable.OnPropertyChangedCallback {

    public final OnboardingViewModel viewModel;

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        // 46: id of the watched binding property
        if (propertyId == 46) {
            OnboardingViewModel onboardingViewModel = viewModel;
            // Any earlier request is cancelled before the field is overwritten, so
            // pendingRequest only ever holds the newest launch.
            Job job = onboardingViewModel.pendingRequest;
            if (job != null) {
                job.cancel(null);
            }
            // EmptyCoroutineContext adds nothing, so the job runs with the scope's own context.
            // The returned Job is stored so the next change can cancel it.
            onboardingViewModel.pendingRequest = BuildersKt.launch(ViewModelKt.getViewModelScope(onboardingViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> PasswordChangedCoroutineKt.onPasswordChanged(onboardingViewModel, (Continuation<? super Unit>) continuation));
        }
    }

    public ViewModelPropertyCallback(OnboardingViewModel onboardingViewModel) {
        viewModel = onboardingViewModel;
    }
}
