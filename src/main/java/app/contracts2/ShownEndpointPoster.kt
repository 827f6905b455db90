/*
 * Pokes the contract's current endpoint, telling the view onBind at the start and onAlert at the
 * end. With no current endpoint it sends onAlert at once and skips both the wait and the call.
 */
package app.contracts2

import app.interactors2.FederationInteractor as FederationInteractor2
import app.interactors2.PokeEndpointContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ShownEndpointPoster(private val contract: UserContract) {
    suspend fun pokeShownEndpoint() {
        contract.userView.onBind()
        if (contract.currentEndpoint == null){
            contract.userView.onAlert();
            return;

        }
        // The 250 ms wait is reached only when an endpoint is set, and it comes before the
        // continuation runs on Dispatchers.IO.
        delay(250L);
        val interactor = (contract.interactor as FederationInteractor2);
        withContext(Dispatchers.IO) { PokeEndpointContinuation(interactor, null).invoke(this, null) };
        contract.userView.onAlert()
    }
}
