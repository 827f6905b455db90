/*
 * Callback that is handed a UserContract.Mode through onResult.
 */
package app.ui.listeners;

import app.contracts2.UserContract;

public interface ResultListener {
    void onResult(UserContract.Mode mode);
}
