/*
 * Callback surface for recovery screens: a StatusListener that can also display a password.
 */
package passwordrecovery;

import app.callbacks.StatusListener;

public interface PasswordRecoveryView extends StatusListener {
    void showPassword(String password);
}
