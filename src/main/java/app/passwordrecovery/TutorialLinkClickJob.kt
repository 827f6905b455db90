/*
 * Forwards the clicked view's id through events2 of the code input view model, leaving the
 * response to whoever collects it.
 */
package app.passwordrecovery

import android.view.View
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryCodeInputViewModel

internal class TutorialLinkClickJob(
    private val model: PasswordRecoveryCodeInputViewModel,
    private val view: View,
) {
    suspend fun start() {
        model.events2.emit(
            view.id
        )
    }
}
