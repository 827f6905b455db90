package app.passwordrecovery

import android.view.View
import io.society.R
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIntroViewModel
import app.navigation2.NavigateInstruction

/**
 * A coroutine that is triggered during the `onProceedClick()` callback in a
 * PasswordRecoveryIntroViewModel, to handle a proceeding into the password recovery flow.
 */
class IntroProceedClick(
    private val view: View,
    private val viewModel: PasswordRecoveryIntroViewModel
) {
    /**
     * Executes the coroutine. Should be called during the `onProceedClick()` callback.
     *
     * @return Unit.
     */
    suspend operator fun invoke() {
        // Only the proceed button may start the flow; any other view ID throws
        // IllegalArgumentException instead of navigating.
        when (view.id) {
            R.id.passwordRecoveryIntroProceedButton -> {
                // Navigates to the ID code step with no arguments.
                viewModel.events.emit(NavigateInstruction(R.id.PasswordRecoveryIDCodeFragment))
            }
            else -> throw IllegalArgumentException(
                "onProceedClick() called in PasswordRecoveryIntroViewModel from unsupported view ID."
            )
        }
    }
}
