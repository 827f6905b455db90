package app.contracts

import app.contract.SwitchView
import app.contracts2.BillingGate
import app.interactors2.EmptyInteractorTwo
import logging.Logger2
import kotlinx.coroutines.delay

/**
 * Contract for the MiviVia host.
 */
class MiviViaContract(var contractHost: SwitchView) :
    BillingGate<EmptyInteractorTwo>(EmptyInteractorTwo()) {

    /** The host told when the start checks are complete. */
    val listener: SwitchView
        get() = contractHost

    // wait for the given time, then log whether the core is initialized
    suspend fun waitAndLogInitialized(ms: Long) {
        // This suspends the coroutine rather than blocking the thread. isInitialized is read only
        // after the wait ends.
        delay(ms)
        if (Logger2.treeCount() > 0) Logger2.debug(
            null,
            "MiviVia is Initialized = ${view.core.isInitialized()}"
        )
    }
}
