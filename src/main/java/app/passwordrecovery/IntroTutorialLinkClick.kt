package app.passwordrecovery

import android.view.View
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIntroViewModel

/**
 * A coroutine that is triggered during the `onTutorialLinkClick()` callback in a
 * PasswordRecoveryIntroViewModel, to handled tutorial link click.
 */
class IntroTutorialLinkClick(
    private val viewModel: PasswordRecoveryIntroViewModel,
    private val view: View
) {
    /**
     * Executes the coroutine. Should be called during the `onTutorialLinkClick()` callback.
     *
     * @return Unit.
     */
    suspend operator fun invoke() {
        // Emits the clicked view's ID on events4, a different flow from the navigation events.
        viewModel.events4.emit(view.id)
    }
}
