/*
 * Wraps a connection poke as a suspend function of a CoroutineScope, so it can be invoked like a
 * lambda. The poke runs on the view's dispatcher, between showing and hiding the refreshing
 * indicator.
 */
package app.contracts

import kotlin.coroutines.Continuation
import app.interactors2.PokeConnectionsContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class ConnectionPoke(
    private val presenter: ConnectionListContract,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = pokeConnections()

    public suspend fun pokeConnections() {
        // If pokeConnections throws, the refreshing indicator stays.
        presenter.dialogs.showRefreshing()
        // withContext suspends until the poke returns, so the indicator hides only afterwards.
        withContext(presenter.view.dispatcher) { PokeConnectionsContinuation(presenter.view, null).invoke(this, null) }
        presenter.dialogs.hideRefreshing()
    }
}
