package io.society.ui.password;

import static io.society.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.keystore.HackTimeUnit;
import app.keystore.SecurityManager;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.customviews.PasswordCreationView;
import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The change-password screen: the new password replaces the old one for every later login. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class ChangePasswordActivityTest {

    private static final String OLD = "Correct-Horse-7-battery";
    private static final String NEW = "Staple-Lantern-42-orbit";

    @Test
    public void aNewPasswordReplacesTheOldOne() {
        OSAdapter engine = OSAdapter.getInstance();
        assertNotEquals(HackTimeUnit.fail, engine.login(OLD));

        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        idle();
        ((EditText) screen.findViewById(R.id.etReEnterPasswordView)).setText(NEW);
        ((EditText) screen.findViewById(R.id.etPasswordView)).setText(NEW);
        // the strength is rated a moment after typing stops; the set button takes a good one only
        long end = System.currentTimeMillis() + 30_000;
        PasswordCreationView form = screen.findViewById(R.id.pcvChangePassword);
        while (form.passwordStrength.compareTo(PasswordCreationView.PasswordStrength.GOOD) < 0
                && System.currentTimeMillis() < end) {
            idle();
        }
        screen.findViewById(R.id.btnSetPassword).performClick();
        end = System.currentTimeMillis() + 30_000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(screen.isFinishing());

        SecurityManager.getInstance().shutdown(); // the app restarted: the vault is read from its file
        engine.loggedIn = false;
        assertEquals(HackTimeUnit.fail, engine.login(OLD));
        assertNotEquals(HackTimeUnit.fail, engine.login(NEW));
    }

    /** The information icon shows its texts in a dialog window; the link opens a browser, OK closes it. */
    @Test
    public void theInformationIconExplainsAndOkClosesIt() {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        idle();
        ((Toolbar) screen.findViewById(R.id.toolbarChangePassword)).getMenu()
                .findItem(R.id.item_information).getActionView().performClick();
        idle();
        InformationDialog info = (InformationDialog) screen.getSupportFragmentManager().findFragmentByTag("password-key");
        Dialog window = info.getDialog();
        assertTrue(window.isShowing());
        assertEquals(screen.getString(R.string.information_password_title),
                ((TextView) window.findViewById(R.id.tvTitle)).getText().toString());

        window.findViewById(R.id.btnUrl).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        window.findViewById(R.id.btnPositive).performClick();
        idle();
        assertFalse(window.isShowing());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("password-key"));
    }
}
