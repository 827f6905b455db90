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
}
