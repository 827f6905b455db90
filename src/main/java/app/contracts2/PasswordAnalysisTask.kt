/*
 * Analyses one password with PasswordAnalysisContinuation on the interactor's dispatcher. It then
 * reports to the contract's view: onUnsubscribe(value, false) when there is a result, or
 * onOption(null) when the result is null. ChangePasswordContract launches it once the debounce has
 * passed.
 */
package app.contracts2

import app.interactors2.PasswordAnalysisContinuation
import app.keystore.PasswordAnalysis
import logging.Logger2
import kotlinx.coroutines.withContext

class PasswordAnalysisTask(
    private val contract: ChangePasswordContract,
    private val password: String,
) {
    suspend fun run() {

        if (Logger2.count() > 0) {
            Logger2.log(null, "running password analysis")
        }

        // The interactor is read once, so the same instance supplies the dispatcher and runs the
        // continuation.
        val interactor = contract.interactor
        val value = withContext(interactor.dispatcher) {
            PasswordAnalysisContinuation(
                interactor,
                password, null
            ).invoke(this, null) as PasswordAnalysis?
        };


        if (value != null) {
            contract.view.onUnsubscribe(value, false)
        } else {
            contract.view.onOption(null)
        }
    }
}
