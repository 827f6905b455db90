/*
 * Drives a password-change screen: construction launches initialization in contractScope, and each
 * public call launches a coroutine that runs an interactor continuation on the interactor's
 * dispatcher before reporting back to the view. Generation and analysis produce a
 * PasswordAnalysis; when there is none, the view gets onOption(null). Typed passwords go through a
 * shared debounce timer, and only then does a PasswordAnalysisTask run.
 */
package app.contracts2

import app.events.SubscriptionListener
import app.intent.TimerScheduler
import app.keystore.PasswordAnalysis
import app.interactors2.ChangePasswordContinuation
import app.interactors2.ChangePasswordInteractor
import app.interactors2.GeneratePasswordContinuation
import logging.Logger2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangePasswordContract(
    cpInteractor: ChangePasswordInteractor = ChangePasswordInteractor(),
    val view: SubscriptionListener,
) : BaseViewModel2<ChangePasswordInteractor>(cpInteractor) {

    init {
        contractScope.launch { ChangePasswordInitializer(this@ChangePasswordContract).initialize() }
    }

    fun generatePassword(): Job = contractScope.launch {
        if (Logger2.count() > 0) {
            Logger2.log(null, "generatePassword")
        }

        // The continuation's result is cast to PasswordAnalysis?, and a null result sends the view
        // onOption(null) instead of onSubscribe.
        val value =
            withContext(interactor.dispatcher) { GeneratePasswordContinuation(interactor, null).invoke(this, null) as PasswordAnalysis? }
        if (value != null) {
            view.onSubscribe(value, true)
        } else {
            view.onOption(null)
        }
    }

    fun setPassword(password: String): Job = contractScope.launch {

        if (Logger2.count() > 0) {
            Logger2.log(null, "setPassword")
        }

        // The view gets onDetach before the change is started, then onAttach and
        // onGroupState(true) after the continuation returns.
        view.onDetach(null)
        withContext(interactor.dispatcher) {
            ChangePasswordContinuation(
                interactor,
                password, null
            ).invoke(this, null)
        };
        view.onAttach();

        view.onGroupState(true);
    }

    /**
     * The timer is held once per contract so that successive calls reuse the same named timer,
     * which the debounce depends on.
     */
    private val timer = TimerScheduler();
    private val debounceMillis: Long = 500;
    fun onCheckPasswordChanged(password: String){

        if (Logger2.count() > 0) {
            Logger2.log(null, "onCheckPasswordChanged")
        }

        // Debounced: only the last change within the window triggers an analysis.
        timer.scheduleTimer(debounceMillis, "ChangePasswordInteractor_Timer") {
            contractScope.launch {
                PasswordAnalysisTask(this@ChangePasswordContract, password).run()
            }
        };
    }

    /** The change-password screen's name for checking a typed password (debounced, as above). */
    fun analyzePassword(password: String) = onCheckPasswordChanged(password)
}
