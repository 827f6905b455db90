/*
 * Handles the zeroization password dialog. The dialog counts as valid once miviVia is initialized.
 * A submitted password is saved in the presenter's scope while progress is shown, and then the
 * zeroize state is checked again.
 */
package app.contracts

import app.interactors.ZeroizationInteractor
import app.ui.dialog2.ZeroizationPasswordDialog
import kotlinx.coroutines.launch

internal class ZeroizationPasswordListener(val contract: ZeroizationPresenter) : ZeroizationPasswordDialog.PasswordListener {
    override fun isValid(): Boolean {
        return (contract.interactor as ZeroizationInteractor).miviVia.isInitialized()
    }
    override fun onSubmit(password: String) {
        contract.contractScope.launch {
            contract.tabView.showProgress()
            (contract.interactor as ZeroizationInteractor).setZeroizationPassword(password)
            contract.tabView.hideProgress()
            contract.checkZeroizeState()
        }
    }

    override fun onCancel() {}
}
