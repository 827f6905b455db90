package app.interactors;

import app.interactors2.MiviViaInteractor2;

public final class DefaultInteractor extends MiviViaInteractor2 {
    /**
     * Both arguments are passed as null with mask 3.
     */
    public DefaultInteractor() {
        super(null, null, 3);
    }
}
