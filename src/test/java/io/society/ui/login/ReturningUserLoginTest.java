package io.society.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.databinding.LoginBinding;
import app.databinding.PasswordRecoveryCodeInputBinding;
import app.databinding.PasswordRecoveryCompleteBinding;
import app.databinding.PasswordRecoveryIdCodeBinding;
import app.databinding.PasswordRecoveryIntroBinding;
import app.keystore.HackTimeUnit;
import app.keystore.SecurityManager;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.Screens;
import io.society.SocietyApplication;
import io.society.ui.MainActivity;
import io.society.ui.common.views.SingleActivity;
import io.society.ui.login.viewmodels.LoginViewModel;
import io.society.ui.login.views.LoginFragment;
import io.society.ui.passwordchange.views.ChangePasswordFragmentOld;
import io.society.ui.passwordrecovery.views.PasswordRecoveryCodeInputFragment;
import io.society.ui.passwordrecovery.views.PasswordRecoveryCompleteFragment;
import io.society.ui.passwordrecovery.views.PasswordRecoveryIDCodeFragment;
import io.society.ui.passwordrecovery.views.PasswordRecoveryIntroFragment;
import io.society.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A returning user (a stored vault, the app started again) logs in at the login screen. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class ReturningUserLoginTest {

    private static final String PASSWORD = "Correct-Horse-7-battery";

    @Test
    public void theSplashLeadsToLoginAndTheRightPasswordOpensTheMainScreen() {
        OSAdapter engine = OSAdapter.getInstance();
        assertNotEquals(HackTimeUnit.fail, engine.login(PASSWORD));
        SecurityManager.getInstance().shutdown(); // the app restarted: the vault is on disk, no one logged in
        engine.loggedIn = false;

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = awaitNextActivity(splash);
        assertNotNull(next);
        assertEquals(SingleActivity.class.getName(), next.getComponent().getClassName());

        SingleActivity start = Robolectric.buildActivity(SingleActivity.class, next).setup().get();
        idle();
        Fragment shown = shownFragment(start);
        assertTrue(shown instanceof LoginFragment);
        LoginBinding form = (LoginBinding) ((LoginFragment) shown).binding;

        LoginViewModel model = ((LoginFragment) shown).getLoginViewModel();
        form.passwordInput.setText("Correct-Horse-8-battery");
        form.loginButton.performClick();
        long end = System.currentTimeMillis() + 20_000;
        while (model.usernameResult.getValue() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertNotNull(model.usernameResult.getValue()); // the error under the field
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(engine.isLoggedIn());

        form.passwordInput.setText(PASSWORD);
        form.loginButton.performClick();
        Intent main = awaitNextActivity(start, 20_000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("io.society.activities.MainActivity_Open_with_view", -1));
        assertTrue(engine.isLoggedIn());
    }

    /**
     * With the vault still open in the app (the session ended, the app not restarted), the user unlocks on the
     * login screen: a wrong password is refused there and the right one opens the main screen.
     */
    @Test
    public void withTheVaultStillOpenTheLoginScreenRefusesAWrongPassword() throws Exception {
        OSAdapter engine = OSAdapter.getInstance();
        assertNotEquals(HackTimeUnit.fail, engine.login(PASSWORD));
        engine.loggedIn = false; // as the update-required broadcast leaves it: logged out, the vault still open

        SingleActivity start = Robolectric.buildActivity(SingleActivity.class).setup().get();
        idle();
        LoginBinding form = (LoginBinding) ((LoginFragment) shownFragment(start)).binding;
        form.passwordInput.setText("Correct-Horse-8-battery");
        form.loginButton.performClick();
        Screens.idleUntil(() -> form.forgotPasswordText.isShown() || shadowOf(start).peekNextStartedActivity() != null);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(engine.isLoggedIn());

        form.passwordInput.setText(PASSWORD);
        form.loginButton.performClick();
        Intent main = awaitNextActivity(start);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(engine.isLoggedIn());
    }

    /**
     * A user who forgot the password goes from the login screen through the recovery steps: the six-digit
     * code with its countdown, then the key a recovery buddy reads back (a wrong one refused), and on to
     * setting a new password.
     */
    @Test
    public void forgottenPasswordIsRecoveredFromTheLoginScreenWithABuddysKey() {
        OSAdapter engine = OSAdapter.getInstance();
        assertNotEquals(HackTimeUnit.fail, engine.login(PASSWORD));
        String buddysKey = SecurityManager.getInstance().computeRecoveryCode(); // what the buddy's credential holds
        SecurityManager.getInstance().shutdown(); // the app restarted: the vault is on disk, no one logged in
        engine.loggedIn = false;

        SingleActivity start = Robolectric.buildActivity(SingleActivity.class).setup().get();
        idle();
        LoginFragment login = (LoginFragment) shownFragment(start);
        LoginBinding form = (LoginBinding) login.binding;
        form.passwordInput.setText("Correct-Horse-8-battery"); // the link shows once a password is refused
        form.loginButton.performClick();
        long shown = System.currentTimeMillis() + 20_000;
        while (!form.forgotPasswordText.isShown() && System.currentTimeMillis() < shown) {
            idle();
        }
        assertTrue(form.forgotPasswordText.isShown());
        form.forgotPasswordText.performClick();
        PasswordRecoveryIntroFragment intro = awaitShown(start, PasswordRecoveryIntroFragment.class);
        assertFalse(engine.isLoggedIn());

        ((PasswordRecoveryIntroBinding) intro.binding).continueButton.performClick();
        PasswordRecoveryIdCodeBinding idCode = (PasswordRecoveryIdCodeBinding)
                awaitShown(start, PasswordRecoveryIDCodeFragment.class).binding;
        long end = System.currentTimeMillis() + 10_000;
        while (!idCode.timerText.getText().toString().matches("\\d{6}") && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(idCode.timerText.getText().toString(), idCode.timerText.getText().toString().matches("\\d{6}")); // the code to read to the buddy
        assertTrue(idCode.resendText.getText().toString(), idCode.resendText.getText().toString().matches(".*\\d:\\d\\d"));

        idCode.submitButton.performClick();
        PasswordRecoveryCodeInputBinding key = (PasswordRecoveryCodeInputBinding)
                awaitShown(start, PasswordRecoveryCodeInputFragment.class).binding;
        key.codeInput.setText("abcdefgh");
        key.proceedButton.performClick();
        end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(shownFragment(start) instanceof PasswordRecoveryCodeInputFragment);
        assertFalse(engine.isLoggedIn());

        key.codeInput.setText(buddysKey);
        key.proceedButton.performClick();
        PasswordRecoveryCompleteFragment complete = awaitShown(start, PasswordRecoveryCompleteFragment.class);
        assertTrue(engine.isLoggedIn());
        ((PasswordRecoveryCompleteBinding) complete.binding).submitButton.performClick();
        awaitShown(start, ChangePasswordFragmentOld.class);
    }

    /** A user who starts the recovery (its six-digit code shown) and backs out of it logs in with the password. */
    @Test
    public void backingOutOfTheRecoveryStepsTheRightPasswordOpensTheMainScreen() throws Exception {
        OSAdapter engine = OSAdapter.getInstance();
        assertNotEquals(HackTimeUnit.fail, engine.login(PASSWORD));
        SecurityManager.getInstance().shutdown(); // the app restarted: the vault is on disk, no one logged in
        engine.loggedIn = false;

        SingleActivity start = Robolectric.buildActivity(SingleActivity.class).setup().get();
        idle();
        LoginBinding form = (LoginBinding) ((LoginFragment) shownFragment(start)).binding;
        form.passwordInput.setText("Correct-Horse-8-battery"); // the link shows once a password is refused
        form.loginButton.performClick();
        Screens.idleUntil(form.forgotPasswordText::isShown);
        form.forgotPasswordText.performClick();
        ((PasswordRecoveryIntroBinding) awaitShown(start, PasswordRecoveryIntroFragment.class).binding).continueButton.performClick();
        PasswordRecoveryIdCodeBinding idCode = (PasswordRecoveryIdCodeBinding)
                awaitShown(start, PasswordRecoveryIDCodeFragment.class).binding;
        Screens.idleUntil(() -> idCode.timerText.getText().toString().matches("\\d{6}"));
        assertTrue(idCode.timerText.getText().toString().matches("\\d{6}")); // the engine is in recovery mode

        start.getOnBackPressedDispatcher().onBackPressed();
        awaitShown(start, PasswordRecoveryIntroFragment.class);
        start.getOnBackPressedDispatcher().onBackPressed();
        LoginBinding again = (LoginBinding) awaitShown(start, LoginFragment.class).binding;
        again.passwordInput.setText(PASSWORD);
        again.loginButton.performClick();
        Intent main = awaitNextActivity(start, 20_000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T awaitShown(SingleActivity activity, Class<T> type) {
        long end = System.currentTimeMillis() + 10_000;
        while (!type.isInstance(shownFragment(activity)) && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(String.valueOf(shownFragment(activity)), type.isInstance(shownFragment(activity)));
        return (T) shownFragment(activity);
    }

    private static Fragment shownFragment(SingleActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static Intent awaitNextActivity(Activity activity) {
        return awaitNextActivity(activity, 20_000);
    }

    /** Background work (the splash's logo load, the password check) ends on the main looper. */
    private static Intent awaitNextActivity(Activity activity, long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static void idle() {
        Screens.idleFor(100);
    }
}
