package app.contract;

import java.util.LinkedHashSet;
import java.util.List;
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

    // The names the contract's lookup result step calls (AddConnectionViaContactInfoContract).

    /**
     * The lookup answered: the progress the screen shows while it waits goes (onStart, as the
     * send's error branches restart the screen; onStop showed it).
     */
    default void hideProgress() {
        onStart();
    }

    /** The looked-up contacts, in the contract's order, as the screen's set of tags. */
    default void showContacts(List<ContactItem> contacts) {
        showTags(new LinkedHashSet<>(contacts));
    }

    /** The lookup is over, whatever its outcome. */
    default void onLookupFinished() {
        onDone();
    }
}
