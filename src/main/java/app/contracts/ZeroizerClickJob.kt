/*
 * Decides what a zeroizer click does. If the interactor reports that zeroization is possible, it
 * launches the start flow in the presenter's scope; otherwise it opens the password dialog.
 */
package app.contracts

import android.app.Activity
import app.interactors.ZeroizationInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

internal class ZeroizerClickJob(
        private val contract: ZeroizationPresenter,
        private val activity: Activity,
        @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Lets the job be passed where a suspend CoroutineScope function is expected; the scope
     * argument is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run(){
        if((contract.interactor as ZeroizationInteractor).canZeroize()) {
            contract.contractScope.launch { ZeroizationStartFlow(contract,activity).start() }
        } else contract.tabView.showZeroizationPasswordDialog(ZeroizationPasswordListener(contract))
    }
}
