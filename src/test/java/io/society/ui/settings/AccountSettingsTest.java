package io.society.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import app.endpoint.EndpointManager;
import app.icons.PublicIcon;
import app.icons.PublicIconAdapter;
import app.keystore.HackTimeUnit;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.Screens;
import io.society.SocietyApplication;
import io.society.ui.affiliate.AffiliateActivity;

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

    /** The account settings' public icon entry opens the icon list, where a picked and confirmed icon is kept. */
    @Test
    public void thePublicIconEntryOpensTheIconsAndAPickIsKept() throws Exception {
        assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AccountSettingsFragment account = new AccountSettingsFragment();
        settings.showFragment(account, "Pref");
        shadowOf(Looper.getMainLooper()).idle();

        account.findPreference(settings.getString(R.string.public_icon_key)).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(PublicIconActivity.class.getName(), open.getComponent().getClassName());
        PublicIconActivity icons = Robolectric.buildActivity(PublicIconActivity.class, open).setup().get();
        RecyclerView list = icons.findViewById(R.id.listPublicIcons);
        Screens.idleUntil(() -> list.getChildCount() > 1);
        long picked = ((PublicIcon) ((PublicIconAdapter) list.getAdapter()).getCurrentItems().get(1)).iconNumber;
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnConfirm).performClick();
        Screens.idleUntil(() -> EndpointManager.self.maxAge == picked);
        assertEquals(picked, EndpointManager.self.maxAge);
    }

    /** The affiliate code entry opens the code screen, whose fragment is built by the screen's own factory. */
    @Test
    public void theAffiliateEntryOpensTheCodeScreenBuiltByItsFactory() {
        assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AccountSettingsFragment account = new AccountSettingsFragment();
        settings.showFragment(account, "Pref");
        shadowOf(Looper.getMainLooper()).idle();

        account.findPreference(settings.getString(R.string.affiliate_code_key)).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        AffiliateActivity affiliate = Robolectric.buildActivity(AffiliateActivity.class, open).setup().get();
        // the factory gives the code fragment its arguments; the default construction gives none
        assertNotNull(affiliate.getSupportFragmentManager().findFragmentById(R.id.affiliateFragmentContainer).getArguments());
    }
}
