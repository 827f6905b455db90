package app.passwordrecovery

import android.view.View
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIDCodeViewModel

/**
 * A coroutine that is triggered during the `onTutorialLinkClick()` callback in a
 * PasswordRecoveryIDCodeViewModel, to handled tutorial link click.
 */
class IdCodeTutorialLinkClick(
    private val viewModel: PasswordRecoveryIDCodeViewModel,
    private val view: View
) {
    /**
     * Executes the coroutine. Should be called during the `onTutorialLinkClick()` callback.
     *
     * @return Unit.
     */
    suspend operator fun invoke() {
        // Emits the clicked view's ID on events3, so collectors can tell which tutorial link was
        // tapped.
        viewModel.events3.emit(view.id)
    }
}
