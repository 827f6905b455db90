/*
 * Wraps one fixed ConnectionState so that invoking it suspends to emit that state into the view
 * model's connectionState.
 */
package app.listener

import app.interactors2.CoreInteractor.ConnectionState
import io.society.miviVia.android.sdk.MiviViaCoreConnectionAwareViewModel

class UpdateConnectionState(
    private val viewModel: MiviViaCoreConnectionAwareViewModel,
    private val connectionState: ConnectionState
) {
    suspend operator fun invoke() =
       viewModel.connectionState.emit(connectionState)
}
