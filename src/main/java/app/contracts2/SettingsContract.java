/*
 * Contract that pairs a new PasswordRecoveryInteractor, used to gate actions, with the
 * WriteListener passed in, which is kept in the mutable settingsInteractor field.
 */
package app.contracts2;

import app.events.WriteListener;
import app.interactors2.PasswordRecoveryInteractor;

public final class SettingsContract extends BaseViewModel2<PasswordRecoveryInteractor> {
    public WriteListener settingsInteractor;

    public SettingsContract(WriteListener writeListener) {
        super(new PasswordRecoveryInteractor());
        this.settingsInteractor = writeListener;
    }
}
