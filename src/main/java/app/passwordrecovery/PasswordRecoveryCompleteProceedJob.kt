/*
 * Handles the proceed click on the recovery-complete screen. For the proceed button it sets
 * BooleanMapper.mapper from FilterRegistry.filter, then emits navigation into the password change
 * graph.
 */
package app.passwordrecovery

import android.view.View
import app.navigation2.NavigateInstruction
import app.filter.BooleanMapper
import app.filter2.FilterRegistry
import io.society.R
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryCompleteViewModel

internal class PasswordRecoveryCompleteProceedJob(
    private val view: View,
    private val model: PasswordRecoveryCompleteViewModel
) {
    suspend fun start() {
        // Any other view id throws, so this job must only be started from that button's click.
        when (view.id) {
            R.id.passwordRecoveryCompleteProceedButton -> {
                // The password change flow reports back through the recovery callback.
                BooleanMapper.mapper =
                    FilterRegistry.filter
                model.events.emit(
                    NavigateInstruction(R.id.password_change_nav_graph)
                )
            }

            else -> throw IllegalArgumentException("onProceedClick() called in PasswordRecoveryCompleteViewModel from unsupported view ID.")
        }
    }
}
