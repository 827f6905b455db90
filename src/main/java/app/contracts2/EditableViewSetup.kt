/*
 * Sets up a user view by mode. Each of the four UserContract.Mode values triggers one view
 * callback. Every mode except ME then also reports the interactor's best connection type for the
 * contract's federationId through onListen(false, ...) and sets the scale to -1.0.
 */
package app.contracts2

import app.interactors2.MiviViaInteractor2

class EditableViewSetup(
    private val action: UserContract.Mode,
    private val contract: UserContract,
) {
    suspend fun run() {
        when (action) {
            // Only ME reads readiness; this cast requires a MiviViaInteractor2.
            UserContract.Mode.ME -> contract.userView.onPut((contract.interactor as MiviViaInteractor2).readinessChecker.premiumStatePair);
            UserContract.Mode.GUEST -> contract.userView.onFetchDone();
            UserContract.Mode.GUEST_PREVIEW -> contract.userView.onNotice();
            UserContract.Mode.ME_PREVIEW -> contract.userView.onDrop();
        }
        if (action != UserContract.Mode.ME){

            // This cast also requires a MiviViaInteractor2, so the non-ME modes depend on that
            // interactor type too.
            val value = (contract.interactor as MiviViaInteractor2).getBestConnectionTypeForFederation(
                contract.federationId
            );
            contract.userView.onListen(
                false, value
            )
            contract.userView.onScale(-1.0);
        }
    }
}
