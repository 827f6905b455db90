/*
 * Reacts to the password-recovery countdown by generating a recovery password and passing it to
 * the user interactor. This happens only while the countdown view is visible. The generator object
 * is locked during generation, so any other code that synchronises on the same object waits until
 * it finishes.
 */
package passwordrecovery;

import android.view.View;

import app.contracts2.UserContract2;

import io.society.R;

import kotlin.jvm.internal.Intrinsics;

import app.ui.listeners2.CountdownListener;

public final class PasswordGenerator implements CountdownListener {
    public final PasswordRecoverySixDigitsFragment host;

    public PasswordGenerator(PasswordRecoverySixDigitsFragment host) {
        this.host = host;
    }

    @Override
    public void generatePassword() {
        View findViewById;
        View rootView = host.getView();

        if (rootView == null) {
            findViewById = null;

        } else {
            findViewById = rootView.findViewById(R.id.cdtvPasswordRecovery);
        }

        // Throws when the fragment has no view or no countdown view, before visibility is checked.
        Intrinsics.checkNotNullExpressionValue(findViewById, "cdtvPasswordRecovery");

        boolean i = true;

        // Visibility 0 is View.VISIBLE, so an INVISIBLE or GONE countdown skips generation.
        if (findViewById.getVisibility() != 0) {
            i = false;
        }

        if (i) {
            UserContract2 passwordRecoveryContract = host.presenter;

            if (passwordRecoveryContract != null) {
                String password;
                // Generation runs while holding the object's monitor, so calls from different
                // threads that lock it run one at a time.
                synchronized (passwordRecoveryContract.interactor.miviVia) {
                    password = passwordRecoveryContract.interactor.miviVia.generateRecoveryPassword();
                }

                Intrinsics.checkNotNullExpressionValue(password, "miviVia.generateRecoveryPassword()");

                passwordRecoveryContract.userInteractor.onJoinNamed(password);

            } else {
                // A missing presenter throws only when the countdown is visible; hidden-countdown
                // calls return quietly.
                Intrinsics.throwUninitializedPropertyAccessException("passwordRecoveryContract");
                throw null;
            }
        }
    }
}
