/*
 * Builds the tutorials settings screen from its preference resource and binds the single tutorials
 * entry to a SettingsPreferenceClickListener. On each resume it sets the toolbar title through the
 * hosting listener.
 */
package io.society.ui.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import io.society.R;

import app.icons.BaseSettingsFragment;
import app.icons.SettingsPreferenceClickListener;

public final class TutorialSettingsFragment extends BaseSettingsFragment {

    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.tutorials_preferences, rootKey);
        String key = getString(R.string.tutorials_key);
        Preference pref = bindPreference(key);
        // Attached only when the key exists in the resource; the listener receives the preference
        // and the value 4.
        if (pref != null) 
            pref.setOnPreferenceClickListener(new SettingsPreferenceClickListener(pref, 4));
    }

    @Override
    public void onResume() {
        super.onResume();
    
        getListener().
                onValueSelected(
                        getString(R.string.tutorials_settings_title));

    }

}
