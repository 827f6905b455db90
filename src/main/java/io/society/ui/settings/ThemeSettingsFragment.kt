package io.society.ui.settings

import android.os.Bundle
import androidx.preference.ListPreference
import app.content.ThemeModeKt
import app.icons.BaseSettingsFragment
import app.settings2.SettingsChangeListener
import io.society.R
import listeners.CallbackAdapter

/**
 * The theme screen of the settings: the light/dark choice (kept as ThemeMode's ordinal under
 * theme_dark_mode_key; a change is saved and the screen closes, CallbackAdapter), and the
 * switches of the secure settings file that shape the lists (full-bleed connections, full dates
 * on messages).
 */
class ThemeSettingsFragment : BaseSettingsFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.theme_preferences, rootKey)

        val darkModeKey = getString(R.string.theme_dark_mode_key)
        preferenceManager.findPreference<ListPreference>(darkModeKey)?.let {
            it.value = ThemeModeKt.readThemeMode(prefUtils).ordinal.toString()
            it.onPreferenceChangeListener = CallbackAdapter(darkModeKey, this)
        }
        for (keyRes in intArrayOf(R.string.theme_full_bleed_key, R.string.show_full_date_message_key)) {
            bindSwitchPreference(keyRes)?.onPreferenceChangeListener = SettingsChangeListener(this, keyRes)
        }
    }

    override fun onResume() {
        super.onResume()
        listener.onValueSelected(getString(R.string.theme_settings_title))
    }
}
