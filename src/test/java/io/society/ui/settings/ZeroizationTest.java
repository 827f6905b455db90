package io.society.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;

import java.io.File;

import app.keystore.HackTimeUnit;
import app.keystore.SecurityManager;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.EndsTheProcess;
import io.society.R;
import io.society.Screens;
import io.society.SocietyApplication;
import io.society.miviVia.android.sdk.zeroization.ZeroizationIntentService;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Settings → Account → Zeroize: the wipe password is set, then given in the wipe dialog. The wipe
 * deletes this process's data and ends the process, so the test runs in a JVM of its own
 * (EndsTheProcess) and holds the exit.
 */
@Category(EndsTheProcess.class)
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class ZeroizationTest {

    private static final String WIPE_PASSWORD = "Ash-and-embers-4";

    @Test
    public void theWipeWithItsPasswordDeletesTheVaultAndTheAppsDataAndEndsTheApp() {
        assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        File vault = SecurityManager.getInstance().keyVaultFile;
        File data = OSAdapter.getDataDirectory();
        assertTrue(vault.exists());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AccountSettingsFragment account = new AccountSettingsFragment();
        settings.showFragment(account, "Pref");
        idle();
        Preference zeroize = account.findPreference(settings.getString(R.string.zeroize_key));

        zeroize.performClick(); // no wipe password yet: it is asked
        submit(account, AccountSettingsFragment.ZEROIZATION_PASSWORD_TAG);
        long end = System.currentTimeMillis() + 10_000;
        while (!settings.getString(R.string.zeroize_armed_summary).equals(String.valueOf(zeroize.getSummary()))
                && System.currentTimeMillis() < end) {
            idle();
        }
        zeroize.performClick(); // armed: the wipe dialog
        submit(account, AccountSettingsFragment.ZEROIZE_TAG);
        Intent wipe = shadowOf(settings).getNextStartedService();
        assertEquals(ZeroizationIntentService.class.getName(), wipe.getComponent().getClassName());

        assertEquals(0, EndsTheProcess.exitStatusOf(
                () -> Robolectric.buildIntentService(ZeroizationIntentService.class, wipe).create().handleIntent(),
                "the app goes on after the wipe"));
        assertFalse(vault.exists());
        String[] left = data.list(); // the platform makes the files directory again when it is asked for
        assertTrue(left == null || left.length == 0);
    }

    /** Types the wipe password into the dialog the fragment shows under this tag and sets it. */
    private static void submit(AccountSettingsFragment account, String tag) {
        DialogFragment shown = null;
        long end = System.currentTimeMillis() + 10_000;
        while (shown == null && System.currentTimeMillis() < end) {
            idle();
            shown = (DialogFragment) account.getChildFragmentManager().findFragmentByTag(tag);
        }
        AlertDialog dialog = (AlertDialog) shown.getDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.etZeroizationPassword)).setText(WIPE_PASSWORD);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        Screens.idleFor(100);
    }
}
