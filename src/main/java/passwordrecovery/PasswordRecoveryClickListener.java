/*
 * Drives the navigation buttons of the password-recovery activity, and the action number fixed at
 * construction picks the behaviour. Action 0 clears the session and starts the splash screen with
 * the given intent flags. Any other value advances by the fragment currently shown. The six-digit
 * step is replaced by a new unlock-key fragment, and the unlock-key step submits its recovery
 * code. With any other fragment the click does nothing.
 */
package passwordrecovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.media2.BaseMediaFragment;

import io.society.ui.passwordrecovery.PasswordRecoveryActivity;
import io.society.ui.splash.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordRecoveryClickListener implements View.OnClickListener {
    public final PasswordRecoveryActivity activity;
    public final int action;

    public PasswordRecoveryClickListener(PasswordRecoveryActivity activity, int i) {
        action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 0: restart from the splash screen, otherwise: go to the next recovery step
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The session is cleared before the splash screen starts, so the next screen opens
                // without the current session.
                activity.session.clear();

                Intent intent = new Intent(activity, SplashActivity.class);
                intent.setFlags(335577088);
                activity.startActivity(intent);
                break;

            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                BaseMediaFragment baseMediaFragment = activity.currentFragment;
                if (baseMediaFragment == null) {
                    // Before any fragment has been shown this throws
                    // UninitializedPropertyAccessException.
                    Intrinsics.throwUninitializedPropertyAccessException("currentFragment");
                    throw null;
                }
                if (baseMediaFragment instanceof PasswordRecoverySixDigitsFragment) {
                    PasswordRecoveryUnlockKeyFragment newInstance = new PasswordRecoveryUnlockKeyFragment();
                    // An empty Bundle is attached, so the new fragment has arguments that hold no
                    // values.
                    newInstance.setArguments(new Bundle());
                    activity.showFragment(newInstance);
                }
                else if (baseMediaFragment instanceof PasswordRecoveryUnlockKeyFragment) {
                    ((PasswordRecoveryUnlockKeyFragment) baseMediaFragment).submitRecoveryCode();
                }
        }
    }
}
