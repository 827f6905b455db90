/*
 * Runs MakeRecoveryBuddyContinuation for a UserContract on Dispatchers.IO and returns when it
 * completes. The contract's interactor must be a FederationInteractor, or the first cast throws.
 */
package app.contracts2

import app.interactors2.FederationInteractor as FederationInteractor2
import app.interactors2.MakeRecoveryBuddyContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecoveryBuddyCreator(private val contract: UserContract) {
    suspend fun makeRecoveryBuddy() {
        val interactor = contract.interactor as FederationInteractor2
        withContext(Dispatchers.IO) {
            MakeRecoveryBuddyContinuation(interactor, null).invoke(this, null)
        };

    }
}
