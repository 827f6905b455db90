package app.contract;

import java.util.List;

import app.message.ContactItem;

/**
 * Login screen contract covering contacts, the loading indicator and the two outcome callbacks.
 */
public interface LoginView {

    void showContacts(List<ContactItem> contactItems);

    void showLoading();

    void hideLoading();

    void onLoginSucceeded();

    void onLoginFailed();

    // The find-contacts screen, the one screen that fulfils this view, shows and hides its list,
    // loading and empty views under these names.

    void hideListAndLoading();

    void showEmptyState();

    void hideListAndEmpty();

    void showError(String message);

    /** FindContactsContract's name for hideLoading, called once the lookup has answered. */
    default void hideProgress() {
        hideLoading();
    }

    /** FindContactsContract's name for onLoginFailed, called when the lookup did not succeed. */
    default void showError() {
        onLoginFailed();
    }
}
