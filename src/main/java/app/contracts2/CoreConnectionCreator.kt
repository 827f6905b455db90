/*
 * Checks or rebuilds the core connection on the interactor's dispatcher and reports to the
 * contract's optional coreListener. The listener gets onPending first, then onFailure and
 * onResponse with the resulting ConnectionState.
 */
package app.contracts2

import app.dispatch.ConnectionRole
import app.interactors2.checkConnectionCoroutine
import app.interactors2.CoreInteractor
import app.wire.ValidationException
import kotlinx.coroutines.withContext

class CoreConnectionCreator(
    private val contract: CoreContract,
    private val forceRecreate: Boolean,
    private val callback: ConnectionRole?,
) {
    suspend fun run() {


        contract.coreListener?.onPending();
        val state = try {
            withContext(
                contract.interactor.dispatcher
            ) {
                checkConnectionCoroutine(contract.interactor, forceRecreate, callback)
            }
        } catch (e: ValidationException) {
            CoreInteractor.ConnectionState.NONE
        }

        // onFailure is called on every run that reaches this point, a successful check included,
        // and always before onResponse.
        contract.coreListener?.onFailure();
        contract.coreListener?.onResponse(
            state
        )

    }

}
