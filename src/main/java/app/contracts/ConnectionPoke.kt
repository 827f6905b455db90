package app.contracts

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal class ConnectionPoke(
    private val presenter: ConnectionListContract,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = pokeConnections()

    public suspend fun pokeConnections() {
        // If pokeConnections throws, onStart is never reached.
        presenter.dialogs.onStop()
        presenter.view.pokeConnections()
        presenter.dialogs.onStart()
    }
}
