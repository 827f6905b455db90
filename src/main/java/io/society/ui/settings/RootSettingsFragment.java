/*
 * Builds the root settings list from the root preferences XML, hiding some entries and attaching
 * click listeners to others. The developer panel and mandatory update preferences are hidden and
 * disabled, and the HEY preference is hidden only. Tutorials and ratings get a
 * SettingsPreferenceClickListener with the integers 3 and 1, and logout gets a TargetDispatcher
 * holding this fragment. onResume reports the settings title through the listener from getListener
 * each time the screen resumes.
 */
package io.society.ui.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import app.camera.capture.TargetDispatcher;

import io.society.R;

import app.icons.BaseSettingsFragment;
import app.icons.SettingsPreferenceClickListener;

/**
 * Fragment that's the master/list view of the root preferences
 */
public final class RootSettingsFragment extends BaseSettingsFragment {
    @SuppressWarnings("unused")
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public void onCreatePreferences(
        final Bundle savedInstanceState,
        final String rootKey
    ) {
        // Must run before the lookups below, since each key is resolved against this XML. A key
        // that yields no preference is skipped by its null check.
        this.setPreferencesFromResource(R.xml.root_preferences, rootKey);

        // developer panel
        final String developerPanelKey = getString(R.string.developer_panel_key);
        final Preference developerPanel = this.bindPreference(developerPanelKey);
        if (null != developerPanel) {
            // Hiding and disabling are separate calls, so both are made to keep the entry neither
            // shown nor clickable.
            developerPanel.setVisible(
                false);
            developerPanel.setEnabled(
                false);
        }

        // tutorials
        final String tutorialsKey = getString(R.string.tutorials_key);
        final Preference tutorialPreference = this.bindPreference(tutorialsKey);
        if (null != tutorialPreference) {
            // The tutorials and ratings listeners differ only by the integer passed, 3 here and 1
            // for ratings.
            tutorialPreference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(
                tutorialPreference,
                3));
        }

        // ratings and feedback
        final String ratingKey = getString(R.string.ratings_key);
        final Preference ratingsPreference = this.bindPreference(ratingKey);
        if (null != ratingsPreference) {
            ratingsPreference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(
                ratingsPreference,
                1));
        }

        // logout
        final String logoutKey = getString(R.string.logout_key);
        final Preference logoutPreference = this.bindPreference(logoutKey);
        if (null != logoutPreference) {
            // Logout is handled by a TargetDispatcher holding this fragment, not by a
            // SettingsPreferenceClickListener.
            logoutPreference.setOnPreferenceClickListener(new TargetDispatcher(this));
        }

        // Mandatory update debug
        final String mandatoryUpdateKey = getString(R.string.mandatory_update_key);
        final Preference mandatoryUpdatePreference = this.bindPreference(mandatoryUpdateKey);
        if (null != mandatoryUpdatePreference) {
            mandatoryUpdatePreference.setVisible(
                false);
            mandatoryUpdatePreference.setEnabled(
                false);
        }

        // HEY preference
        final String heyKey = "HEY";
        final Preference heyPreference = this.bindPreference(heyKey);
        if (null != heyPreference) {
            heyPreference.setVisible(
                false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final String title = this.getString(
            R.string.settings
        );
        // Runs on every resume, so coming back from a child screen restores the settings title.
        this.getListener().onValueSelected(title);
    }
}
