/*
 * Runs on the contract scope and shows the tab view's zeroize warning only when the view reports
 * that zeroization is possible.
 */
package app.contracts

import app.contract.TabView
import app.contracts2.BillingGate
import app.interactors.ZeroizationInteractor
import kotlinx.coroutines.launch

internal class ZeroizationPresenter(
    val tabView : TabView
) : BillingGate<ZeroizationInteractor>(
        ZeroizationInteractor()
) {
    fun checkZeroizeState() =
        contractScope.launch {
            if(view.canZeroize()) {
                tabView.showZeroizeWarning()
            }
        }
}
