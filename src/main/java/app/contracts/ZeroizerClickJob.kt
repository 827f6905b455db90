package app.contracts

import android.app.Activity
import app.interactors.ZeroizationInteractor
import kotlinx.coroutines.launch

class ZeroizerClickJob(private val contract: ZeroizationPresenter, private val activity: Activity) {
    suspend fun run(){
        // If zeroizing is not allowed yet, a password dialog is shown instead.
        if((contract.interactor as ZeroizationInteractor).canZeroize()) {
            // This is launched, not awaited, so run returns before the flow finishes.
            contract.contractScope.launch { ZeroizationStartFlow(contract,activity) }
        } else contract.view4.showPasswordDialog(ZeroizationPasswordListener(contract))
    }
}
