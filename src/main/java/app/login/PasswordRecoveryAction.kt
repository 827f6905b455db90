/*
 * Starts password recovery by first storing ResultHolder.callback in the shared
 * FilterRegistry.filter, then emitting a navigation event that starts at the password recovery
 * graph.
 */
package app.login

import app.common.ResultHolder
import app.filter2.FilterRegistry
import app.navigation2.NavigateInstruction
import io.society.R
import io.society.ui.login.viewmodels.LoginViewModel

class PasswordRecoveryAction(private val viewModel: LoginViewModel) {
    suspend operator fun invoke() {
        FilterRegistry.filter = ResultHolder.callback
        viewModel.events.emit(
            NavigateInstruction(
                startDestinationId = R.id.password_recovery_nav_graph
            )
        )
    }
}
