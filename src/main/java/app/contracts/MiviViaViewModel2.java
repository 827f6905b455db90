/*
 * View model over a MiviViaInteractor2. The no-argument constructor always builds a default
 * interactor. With mask & 1 nonzero, the other constructor does the same; otherwise it uses the
 * given one.
 */
package app.contracts;

import app.contracts2.BillingGate;
import app.interactors2.MiviViaInteractor2;

public final class MiviViaViewModel2 extends BillingGate<MiviViaInteractor2> {
    public MiviViaViewModel2() {
        super(new MiviViaInteractor2(null, null, 3));
    }

    public MiviViaViewModel2(MiviViaInteractor2 miviViaInteractor, int mask) {
        super((mask & 1) != 0 ? new MiviViaInteractor2(null, null, 3) : miviViaInteractor);
    }
}
