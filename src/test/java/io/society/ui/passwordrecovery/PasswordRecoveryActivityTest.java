package io.society.ui.passwordrecovery;

import static io.society.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.keystore.HackTimeUnit;
import app.keystore.SecurityManager;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.ui.password.ChangePasswordActivity;
import io.society.ui.splash.SplashActivity;
import passwordrecovery.PasswordRecoveryUnlockKeyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Password recovery through a friend: the screen shows a six-digit code (the engine enters recovery
 * mode), the friend answers with the unlock key stored for the user, and the key opens the vault and
 * asks for a new password; a wrong key opens nothing.
 */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class PasswordRecoveryActivityTest {

    private OSAdapter engine;
    private SecurityManager vault;
    /** The unlock key of the account, as the friend's recovery credential holds it. */
    private String unlockKey;

    @Before
    public void forgottenPassword() {
        engine = OSAdapter.getInstance();
        assertFalse(HackTimeUnit.fail == engine.login("Correct-Horse-7-battery"));
        vault = SecurityManager.getInstance();
        unlockKey = vault.computeRecoveryCode();
        vault.shutdown(); // the app restarted and the user can't log in: no vault open
        engine.loggedIn = false;
    }

    @Test
    public void theUnlockKeyOpensTheVaultAndAWrongOneIsRefused() {
        PasswordRecoveryActivity screen = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
        idle();
        String code = ((EditText) screen.findViewById(R.id.tvPasswordRecoveryCode)).getText().toString();
        assertTrue(code, code.matches("\\d{6}"));
        assertTrue(vault.hasLockFile());

        screen.findViewById(R.id.btnAttemptRecovery).performClick();
        idle();
        assertTrue(screen.currentFragment instanceof PasswordRecoveryUnlockKeyFragment);

        submit(screen, "abcdefgh");
        long end = System.currentTimeMillis() + 30_000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(HackTimeUnit.fail.name(), ShadowToast.getTextOfLatestToast());
        assertFalse(engine.isLoggedIn());
        assertNull(shadowOf(screen).getNextStartedActivity());

        submit(screen, unlockKey);
        Intent next = null;
        end = System.currentTimeMillis() + 30_000;
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(engine.isLoggedIn());
    }

    @Test
    public void closingLeavesRecoveryModeAndStartsOver() {
        PasswordRecoveryActivity screen = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
        idle();
        assertTrue(vault.hasLockFile());

        screen.findViewById(R.id.btnClose).performClick();

        assertFalse(vault.hasLockFile());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void submit(PasswordRecoveryActivity screen, String key) {
        ((EditText) screen.findViewById(R.id.etPassRecoveryText)).setText(key);
        screen.findViewById(R.id.btnAttemptRecovery).performClick();
    }
}
