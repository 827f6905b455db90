/*
 * Recomputes inputState from lastCode by running PasswordStrengthCheck on the IO dispatcher, then
 * calls notifyFieldChanged(51) on the main path.
 */
package app.onboarding.actions

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun onPasswordChanged(viewModel: OnboardingViewModel) {
    val password = viewModel.lastCode
    viewModel.inputState = withContext(Dispatchers.IO) {
        PasswordStrengthCheck(password, viewModel, null).invokeSuspend(Unit) as OnboardingViewModel.VerifyInputState
    }
    viewModel.notifyFieldChanged(51)
}
