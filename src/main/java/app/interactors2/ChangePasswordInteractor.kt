package app.interactors2

import app.keystore.PasswordAnalysis
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

class ChangePasswordInteractor(
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) :MiviViaInteractor2(dispatcher = dispatcher) {

    /**
     * Runs on the injected dispatcher, IO by default, so the password analysis stays off the
     * caller's thread.
     */
    suspend fun initPassword(): PasswordAnalysis = withContext(dispatcher) {
        // Only log when a logger is installed
        if (Logger.handlerCount() > 0) {
            Logger.log(null, "initPassword")
        }
        miviVia.analyzePassword("")
    }

    /**
     * Whether the change is through (ChangePasswordFragment, once the contract reports it): the
     * engine runs with the vault open again, now under the new password.
     */
    fun isComplete(): Boolean = miviVia.isInitialized()

}
