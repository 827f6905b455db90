package app.contract;

import java.util.Set;

import app.message.ContactItem;

/**
 * Presenter-driven screen contract; showTags takes a Set, so no order is promised.
 */
public interface ContentView {
    void onStart();

    void onStop();

    void onDone();

    void showTags(Set<ContactItem> contactItems);

    void showError(String message);
}
