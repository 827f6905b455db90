/*
 * Contract that pairs a new PasswordRecoveryInteractor, used to gate actions, with the
 * JoinNamedListener passed in, which is kept as userInteractor.
 */
package app.contracts2;

import app.events.JoinNamedListener;
import app.interactors2.PasswordRecoveryInteractor;

public final class UserContract2 extends BaseViewModel2<PasswordRecoveryInteractor> {
    public final JoinNamedListener userInteractor;

    public UserContract2(JoinNamedListener joinNamedListener) {
        super(new PasswordRecoveryInteractor());
        this.userInteractor = joinNamedListener;
    }
}
