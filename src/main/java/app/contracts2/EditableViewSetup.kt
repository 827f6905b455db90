package app.contracts2

import app.interactors2.MiviViaInteractor2

class EditableViewSetup(
    private val action: UserContract.Mode,
    private val contract: UserContract,
) {
    suspend fun run() {
        when (action) {
            // Only ME reads readiness; this cast requires a MiviViaInteractor2.
            UserContract.Mode.ME -> contract.view10.onPut((contract.interactor as MiviViaInteractor2).readinessChecker.premiumStatePair);
            UserContract.Mode.GUEST -> contract.view10.onFetchDone();
            UserContract.Mode.GUEST_PREVIEW -> contract.view10.onNotice();
            UserContract.Mode.ME_PREVIEW -> contract.view10.onDrop();
        }
        // The three other modes also report the best connection type for contract.federationId,
        // then onScale(-1.0).
        if (action != UserContract.Mode.ME){

            val value = (contract.interactor as MiviViaInteractor2).getBestConnectionTypeForFederation(
                contract.federationId
            );
            contract.view10.onListen(
                false, value
            )
            contract.view10.onScale(-1.0);
        }
    }
}
