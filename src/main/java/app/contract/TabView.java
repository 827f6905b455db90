package app.contract;

import app.ui.dialog2.ZeroizationPasswordDialog;
import app.ui.dialog2.ZeroizeDialog;

public interface TabView {

    /**
     * The dialogs report back through the listener passed in, not through this view.
     */
    void showZeroizationPasswordDialog(ZeroizationPasswordDialog.PasswordListener delegate);

    void showZeroizeDialog(ZeroizeDialog.ZeroizeListener delegate);

    void showKeys();

    void showDetails();

    void showNetwork();

    void showHome();
}
