package app.contracts2

import app.interactors2.MiviViaInteractor2

class EditableViewSetup(
    private val action: UserContract.Mode,
    private val contract: UserContract,
) {
    suspend fun run() {
        when (action) {
            // Only EDITABLE reads readiness; this cast requires a MiviViaInteractor2.
            UserContract.Mode.EDITABLE -> contract.view.onPut((contract.interactor as MiviViaInteractor2).readinessChecker.check());
            UserContract.Mode.CLOUD -> contract.view.onFetchDone();
            UserContract.Mode.HELLO -> contract.view.onNotice();
            UserContract.Mode.HELLO_NO_CONNECTIONS -> contract.view.onDrop();
        }
        // The three other modes also report the best connection type for contract.federationId,
        // then onScale(-1.0).
        if (action != UserContract.Mode.EDITABLE){

            val value = (contract.interactor as MiviViaInteractor2).getBestConnectionTypeForFederation(
                contract.federationId
            );
            contract.view.onListen(
                connectionType = value
            )
            contract.view.onScale(-1.0);
        }
    }
}
