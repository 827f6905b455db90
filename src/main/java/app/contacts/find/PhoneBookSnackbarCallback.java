/*
 * Closes the phone book list activity, and the activities in its task that share its affinity,
 * once the snackbar is dismissed.
 */
package app.contacts.find;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

import logging.Logger2;

import io.society.ui.connections.phonebook.PhoneBookListActivity;

public final class PhoneBookSnackbarCallback extends Snackbar.Callback {
    public final PhoneBookListActivity activity;

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        int loggerCount = Logger2.f();
        if (loggerCount > 0) {
            Logger2.b(null,
                    "onDismissed: onDismissed");
        }

        Activity host = this.activity;
        // Runs for every dismissal event, so a swipe or a timeout ends the task as well.
        host.finishAffinity();
    }

    public PhoneBookSnackbarCallback(PhoneBookListActivity activity) {
        super();
        this.activity = activity;
    }
}
