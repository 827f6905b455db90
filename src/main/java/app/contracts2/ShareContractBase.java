/*
 * Contract over a ShareInteractor that keeps the CommandListener it is given.
 */
package app.contracts2;

import app.events.CommandListener;
import app.interactors2.ShareInteractor;
import kotlin.jvm.internal.Intrinsics;

public class ShareContractBase extends BaseViewModel2<ShareInteractor> {
    public final CommandListener commandListener;

    public ShareContractBase(CommandListener commandListener, ShareInteractor shareInteractor, int i) {
        // Bit 2 of the last argument swaps in a new ShareInteractor, so a caller may pass null
        // when that bit is set. Without the bit, a null interactor fails the not-null check before
        // the base constructor runs.
        super(requireShareInteractor((i & 2) != 0 ? new ShareInteractor() : shareInteractor));
        this.commandListener = commandListener;
    }

    private static ShareInteractor requireShareInteractor(ShareInteractor shareInteractor) {
        Intrinsics.checkNotNullParameter(shareInteractor, "shareInteractor");
        return shareInteractor;
    }
}
