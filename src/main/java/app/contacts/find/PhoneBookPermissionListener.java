/*
 * Handles a contacts-permission dialog for a phone book list screen: confirming closes the task,
 * the negative button requests READ_CONTACTS again, and dismissing does nothing.
 */
package app.contacts.find;

import android.app.Activity;

import io.society.ui.connections.phonebook.PhoneBookListActivity;

import androidx.core.app.ActivityCompat;

import ui.signet.SignetDialogs;

public final class PhoneBookPermissionListener implements SignetDialogs.DialogListener {
    public final PhoneBookListActivity activity;

    @Override
    public void onConfirm() {
        Activity host = this.activity;
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity.
        host.finishAffinity();
    }

    @Override
    public void onNegative() {
        PhoneBookListActivity host = this.activity;
        ActivityCompat.requestPermissions(host, new String[]{"android.permission.READ_CONTACTS"}, 1337);
    }

    @Override
    public void onDismiss() {
        // Nothing to do
    }

    public PhoneBookPermissionListener(PhoneBookListActivity activity) {
        this.activity = activity;
    }
}
