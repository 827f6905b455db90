package io.society.ui.settings;

import static io.society.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import app.content.ThemeModeKt;
import app.contracts2.SubscriptionCheckContract;
import app.endpoint.FederationID;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The settings screens on BaseSettingsFragment, opened from the settings root as the user does, with
 * the real application (the base takes its store from SocietyApplication) and a logged-in user.
 */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class GeneralSettingsTest {

    private SocietyApplication app;

    @Before
    public void logIn() {
        app = (SocietyApplication) RuntimeEnvironment.getApplication();
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
    }

    /** Opens the settings and clicks the root's entry for the given screen. */
    private static <T extends Fragment> T open(SettingsActivity activity, Class<T> screen) {
        idle();
        RootSettingsFragment root = (RootSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        PreferenceScreen entries = root.getPreferenceScreen();
        for (int i = 0; i < entries.getPreferenceCount(); i++) {
            Preference entry = entries.getPreference(i);
            if (screen.getName().equals(entry.getFragment())) {
                entry.performClick();
            }
        }
        idle();
        return screen.cast(activity.getSupportFragmentManager().findFragmentById(R.id.settings_container));
    }

    @Test
    public void aThemeChosenOnTheThemeScreenIsStoredAndAppliedByTheNextScreen() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ThemeSettingsFragment theme = open(activity, ThemeSettingsFragment.class);
        ListPreference darkMode = theme.findPreference(activity.getString(R.string.theme_dark_mode_key));

        assertTrue(darkMode.callChangeListener(String.valueOf(ThemeModeKt.ThemeMode.FORCE_DARK.ordinal())));
        assertTrue(activity.isFinishing());
        assertEquals(ThemeModeKt.ThemeMode.FORCE_DARK, ThemeModeKt.readThemeMode(app.getSharedPrefs()));

        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /** A settings screen open when the settings are recreated (the device turned) is still the one shown. */
    @Test
    public void anOpenSettingsScreenStaysShownWhenTheSettingsAreRecreated() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        open(settings.get(), ThemeSettingsFragment.class);

        settings.recreate();
        idle();
        assertTrue(settings.get().getSupportFragmentManager()
                .findFragmentById(R.id.settings_container) instanceof ThemeSettingsFragment);
    }

    @Test
    public void theFullBleedSwitchIsKeptForTheConnectionList() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ThemeSettingsFragment theme = open(activity, ThemeSettingsFragment.class);
        SwitchPreferenceCompat fullBleed = theme.findPreference(activity.getString(R.string.theme_full_bleed_key));

        assertTrue(fullBleed.callChangeListener(true));
        final boolean[] read = new boolean[1];
        new SubscriptionCheckContract().checkEntitlement(R.string.theme_full_bleed_key, value -> {
            read[0] = value;
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(read[0]);
    }

    /** The developer panel (hidden in release builds) lets a conversation the user cast out back in. */
    @Test
    public void theDeveloperPanelClearsTheOutcastConversations() {
        ConversationId castOut = new ConversationId(new FederationID());
        ConversationManager.handleOutcast(castOut, OSAdapter.getTimestamp() - 1000, false);
        assertTrue(ConversationManager.isOutcast(castOut));

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.showFragment(new DeveloperPanelSettingsFragment(), "Pref");
        idle();
        DeveloperPanelSettingsFragment panel = (DeveloperPanelSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        panel.findPreference(activity.getString(R.string.clear_outcasted_conversation_key)).performClick();

        assertFalse(ConversationManager.isOutcast(castOut));
    }

    /** The settings root's tutorials entry opens the app's tutorials page. */
    @Test
    public void theTutorialsEntryOpensTheTutorialsPage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        RootSettingsFragment root = (RootSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        root.findPreference(activity.getString(R.string.tutorials_key)).performClick();

        android.content.Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, opened.getAction());
        android.net.Uri page = android.net.Uri.parse(activity.getString(R.string.mivivia_yt_tutorials_at_io));
        assertEquals(page.getHost(), opened.getData().getHost());
        assertEquals(page.getPath(), opened.getData().getPath());
    }

    /** The About page's terms of service entry opens the terms in the browser. */
    @Test
    public void theAboutPagesTermsEntryOpensTheTerms() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        MiviViaSettingsFragment about = open(activity, MiviViaSettingsFragment.class);
        about.findPreference(activity.getString(R.string.mivivia_terms_of_service_url_key)).performClick();

        android.content.Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, opened.getAction());
        assertEquals(android.net.Uri.parse(activity.getString(R.string.mivivia_io_full_url_tos)).getHost(), opened.getData().getHost());
    }
}
