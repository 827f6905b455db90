package io.society.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.preference.Preference;

import app.endpoint.EndpointManager;
import app.keystore.HackTimeUnit;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account settings screen (SettingsActivity, as the settings menu opens it). Its base,
 * BaseSettingsFragment, reads the preferences of the real SocietyApplication, so the screen runs
 * on the application as a device starts it (AppStartRunner).
 */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class AccountSettingsTest {

    @Test
    public void theDeviceNameTypedInTheSettingsNamesThisDevice() {
        assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AccountSettingsFragment account = new AccountSettingsFragment();
        settings.showFragment(account, "Pref");
        shadowOf(Looper.getMainLooper()).idle();

        Preference deviceName = account.findPreference(settings.getString(R.string.device_name_key));
        deviceName.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = (EditText) ((android.view.ViewGroup) dialog.findViewById(R.id.dialogCustomView)).getChildAt(0);
        field.setText("Kitchen tablet");
        dialog.findViewById(R.id.dialogBtnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Kitchen tablet", EndpointManager.getSelf().tag);
    }

    @Test
    public void thePublicNameTypedInTheSettingsIsKept() {
        assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AccountSettingsFragment account = new AccountSettingsFragment();
        settings.showFragment(account, "Pref");
        shadowOf(Looper.getMainLooper()).idle();

        account.findPreference(settings.getString(R.string.public_name_key)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((android.view.ViewGroup) dialog.findViewById(R.id.dialogCustomView)).getChildAt(0)).setText("Ann the Baker");
        dialog.findViewById(R.id.dialogBtnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ann the Baker", EndpointManager.getSelf().groupName);
    }
}
