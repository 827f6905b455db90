/*
 * Shows a short toast naming the rejected character, using the host fragment's invalid_character
 * string.
 */
package passwordrecovery;

import android.widget.Toast;

import app.intent.CharSequenceCallback;

import io.society.R;

public final class InvalidCharacterListener implements CharSequenceCallback {
    public final PasswordRecoveryUnlockKeyFragment host;

    public InvalidCharacterListener(PasswordRecoveryUnlockKeyFragment host) {
        this.host = host;
    }

    @Override
    public void onText(CharSequence text) {
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.host.getContext(), this.host.getString(R.string.invalid_character, text), 0).show();
    }
}
