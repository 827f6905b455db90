/*
 * Builds the interactions settings screen from its preference resource and binds three switches:
 * auto-accept connections, auto-accept conversations and allow screenshots. The first two are
 * disabled and hidden, and the screenshot switch is hidden too. The screenshot switch alone is
 * seeded from shared preferences and given a change listener. Even so, all three checked states
 * are reported to the hosting listener on every resume. The fragment listens for shared preference
 * changes only between onResume and onPause.
 */
package io.society.ui.settings;

import android.os.Bundle;

import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import io.society.R;
import kotlin.jvm.internal.Reflection;
import listeners.CallbackAdapter;
import app.camera.capture.FloatPreferenceAccessor;
import app.camera.capture.IntPreferenceAccessor;
import app.camera.capture.LongPreferenceAccessor;
import app.icons.BaseSettingsFragment;
import kotlin.reflect.KClass;
import app.intent.SharedPrefs;

import java.util.Objects;
import java.util.Set;

public final class MiviViaInteractionsSettingsFragment extends BaseSettingsFragment {

    /**
     * Each field stays null when its key is not on the screen; onResume reads all three and passes
     * a null switch to the listener as-is.
     */
    public SwitchPreferenceCompat
            autoAcceptConnectionsPref,
            autoAcceptConversationsPref,
            allowScreenshotPref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Any Throwable, including the checked Exception raised for a Set type, is rethrown
        // unchanged through sneakyThrow, so the method needs no throws clause.
        try {
            setPreferencesFromResource(R.xml.mivivia_interactions_preferences, rootKey);
            int stringId = R.string.auto_accept_connections_key;
            SwitchPreferenceCompat interactionPref = bindSwitchPreference(stringId);
            if (interactionPref != null) {
                // Disabled and hidden at once, so the user can neither see nor toggle it, but the
                // field below still holds it for onResume to report.
                interactionPref.setEnabled(false);
                interactionPref.setVisible(false);
            }
            autoAcceptConnectionsPref = interactionPref;

            stringId = R.string.auto_accept_conversations_key;
            interactionPref = bindSwitchPreference(stringId);
            if ( interactionPref != null) {
                interactionPref.setEnabled(false);
                interactionPref.setVisible(false);
            }
            autoAcceptConversationsPref = interactionPref;

            stringId = R.string.allow_screenshot_key;
            String key = getString(stringId);
            PreferenceGroup screen = getPreferenceScreen();
            // Looked up on the screen directly rather than through bindSwitchPreference. A null
            // screen or absent key gives null, which skips seeding and listener wiring. A
            // preference of another type under this key would fail the cast.
            interactionPref = (SwitchPreferenceCompat) (screen == null ? null : screen.findPreference(key));
            if ( interactionPref != null ) {
                SharedPrefs prefs = getPrefUtils();
                Boolean defaultValue = Boolean.FALSE;

                // Resolve the stored type of the value before reading it
                KClass kClass = Reflection.getOrCreateKotlinClass(Boolean.class);
                Class<Boolean> booleanClass = boolean.class;
                Class valueClass;
                // The chain maps the requested Kotlin class to a read path, testing boolean,
                // String, int, float and long in that order. A type matching none of them throws
                // ClassCastException. Here the requested class is Boolean, so the boolean path is
                // chosen when the Kotlin classes of Boolean and boolean compare equal.
                if (Objects.equals(kClass, Reflection.getOrCreateKotlinClass(booleanClass))) {
                    valueClass = booleanClass;
                } else if (Objects.equals(kClass, Reflection.getOrCreateKotlinClass(String.class))) {
                    valueClass = String.class;
                } else {
                    valueClass = int.class;
                    if (!Objects.equals(kClass, Reflection.getOrCreateKotlinClass(valueClass))) {
                        valueClass = float.class;
                        if (!Objects.equals(kClass, Reflection.getOrCreateKotlinClass(valueClass))) {
                            valueClass = long.class;
                            if (!Objects.equals(kClass, Reflection.getOrCreateKotlinClass(valueClass))) {
                                throw new ClassCastException();
                            }
                        }
                    }
                }

                Boolean value;
                // On the boolean path the value is read with getBoolean and default false, so a
                // key never written yields false and the switch starts unchecked. Other paths read
                // through their accessors with the same default, and the result is cast back to
                // Boolean.
                if (Objects.equals(valueClass, booleanClass)) {
                    value = prefs.getBoolean(key, false);
                } else {
                    Object result;
                    if (Objects.equals(valueClass, String.class)) {
                        result = prefs.getString(key, (String) (Object) defaultValue);
                    } else if (Objects.equals(valueClass, int.class)) {
                        result = IntPreferenceAccessor.read((Integer) (Object) defaultValue, prefs, key);
                    } else if (Objects.equals(valueClass, long.class)) {
                        result = LongPreferenceAccessor.read((Long) (Object) defaultValue, prefs, key);
                    } else {
                        if (!Objects.equals(valueClass, float.class)) {
                            if (Objects.equals(valueClass, Set.class)) {
                                throw new Exception("Use getSetPref for Set<String>");
                            }
                            throw new ClassCastException();
                        }
                        result = FloatPreferenceAccessor.read((Float) (Object) defaultValue, prefs, key);
                    }
                    value = (Boolean) result;
                }

                // Shows the stored value on the switch. The change listener receives this fragment
                // and the preference key.
                interactionPref.setChecked(value);
                interactionPref.setOnPreferenceChangeListener(new CallbackAdapter(this, key));
            }
            // Hides the screenshot switch after seeding, so it is invisible but keeps its stored
            // state and change listener.
            if ( interactionPref != null )
                interactionPref.setVisible(false);
            allowScreenshotPref = interactionPref;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the registration in onResume; each onResume registers again, so the two must stay paired.
        getPrefUtils().prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the toolbar title first, then reports the three switches in a fixed order:
        // connections, conversations, screenshot.
        getListener().
                onValueSelected(
                        getString(R.string.settings_mivivia_interactions_title));

        TwoStatePreference pref = autoAcceptConnectionsPref;
        // Each switch reports 1 when it is checked and 0 otherwise; a missing switch is still
        // reported, as null with 0.
        getListener().
                onPreferenceAction(pref, pref == null ? 0 : pref.isChecked() ? 1 : 0);

        pref = autoAcceptConversationsPref;
        getListener().
                onPreferenceAction(pref, pref == null ? 0 : pref.isChecked() ? 1 : 0);

        pref = allowScreenshotPref;
        getListener().
                onPreferenceAction(pref, pref == null ? 0 : pref.isChecked() ? 1 : 0);

        getPrefUtils().prefs.registerOnSharedPreferenceChangeListener(this);

    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable passes through unchanged. The
        // declared RuntimeException return only lets callers write throw sneakyThrow(...) and is
        // never produced.
        throw (T) thrown;
    }
}
