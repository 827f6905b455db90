/*
 * Handles the proceed click on the ID-code screen by emitting navigation to the code input screen;
 * the click must come from the proceed button.
 */
package app.passwordrecovery

import android.view.View
import app.navigation2.NavigateInstruction
import io.society.R
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIDCodeViewModel

internal class PasswordRecoveryIdCodeProceedJob(
    private val view: View,
    private val model: PasswordRecoveryIDCodeViewModel
) {
    suspend fun start() {
        // Other view ids throw IllegalArgumentException rather than being ignored.
        when (view.id) {
            R.id.passwordRecoveryIDCodeProceedButton -> {
                model.events.emit(
                    NavigateInstruction(R.id.PasswordRecoveryCodeInputFragment)
                )
            }

            else -> throw IllegalArgumentException("onProceedClick() called in PasswordRecoveryIDCodeViewModel from unsupported view ID.")
        }
    }
}
