package app.contract;

import app.ui.dialog2.ZeroizationPasswordDialog;
import app.ui.dialog2.ZeroizeDialog;

public interface TabView {

    /**
     * The dialogs report back through the listener passed in, not through this view.
     */
    void showZeroizationPasswordDialog(ZeroizationPasswordDialog.PasswordListener delegate);

    void showZeroizeDialog(ZeroizeDialog.ZeroizeListener delegate);

    /** Tells the user that a wipe password is set and the app can be zeroized. */
    void showZeroizeWarning();

    /** Shown while the wipe password is being stored. */
    void showProgress();

    void hideProgress();

    /** Tells the user that the wipe password was removed. */
    void showResetComplete();

    void showKeys();

    void showDetails();

    void showNetwork();

    void showHome();
}
