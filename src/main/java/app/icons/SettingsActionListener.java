package app.icons;

import androidx.preference.Preference;

/**
 * Callbacks for preference actions, identified by actionId, and for a selected string value.
 */
public interface SettingsActionListener {
    void onPreferenceAction(Preference preference, int actionId);
    void onValueSelected(String value);

    /** The settings switches report a toggle under this name (CallbackAdapter): 1 on, 0 off. */
    default void trackToggle(Preference preference, int value) {
        onPreferenceAction(preference, value);
    }

    /** The same report as trackToggle, under the name SettingsChangeListener calls. */
    default void onPreferenceToggled(Preference preference, boolean enabled) {
        onPreferenceAction(preference, enabled ? 1 : 0);
    }
}
