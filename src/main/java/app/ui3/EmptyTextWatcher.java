/*
 * Gives a text callback that ignores every text it receives.
 */
package app.ui3;

import app.intent.CharSequenceCallback;

public final class EmptyTextWatcher implements CharSequenceCallback {
    public EmptyTextWatcher() {
    }

    @Override // app.intent.CharSequenceCallback
    public void onText(CharSequence s) {
    }
}
