/*
 * While enabled, consumes each back press and only logs it, so back navigation is blocked for as
 * long as it stays enabled.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import androidx.activity.OnBackPressedCallback;

import logging.Logger;

public final class ProfilePictureBackPressCallback extends OnBackPressedCallback {

    @Override
    public void handleOnBackPressed() { // This callback is disabled by default
        if (Logger.getLevel() > 0) {
            Logger.logInfo(null, "Ignoring back presses because we are processing user creation.");
        }
    }

    public ProfilePictureBackPressCallback() {
        // False makes the callback start disabled, so back presses pass through until something
        // enables it.
        super(false);
    }
}
