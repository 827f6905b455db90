package app.icons;

import androidx.preference.Preference;

/**
 * Callbacks for preference actions, identified by actionId, and for a selected string value.
 */
public interface SettingsActionListener {
    void onPreferenceAction(Preference preference, int actionId);
    void onValueSelected(String value);
}
