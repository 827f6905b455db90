/*
 * Builds the about screen from its preference resource and binds six preferences by string key:
 * feedback plus society, FAQs, privacy, terms-of-service and security URLs. Only the
 * terms-of-service entry gets a click handler, the shared TermsClickListener instance.
 */
package io.society.ui.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import handlers.TermsClickListener;
import io.society.R;
import app.icons.BaseSettingsFragment;

public final class MiviViaSettingsFragment extends BaseSettingsFragment {

    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.mivivia_preferences, rootKey);
        String key = getString(R.string.society_feedback_key);
        bindPreference(key);

        key = getString(R.string.mivivia_society_url_key);
        bindPreference(key);

        key = getString(R.string.mivivia_faqs_url_key);
        bindPreference(key);

        key = getString(R.string.mivivia_privacy_url_key);
        bindPreference(key);

        key = getString(R.string.mivivia_terms_of_service_url_key);
        Preference pref = bindPreference(key);
        // Skipped when the key is absent from the resource, leaving no terms handler attached.
        if (pref != null)
            pref.setOnPreferenceClickListener(TermsClickListener.instance);

        key = getString(R.string.mivivia_society_security_url_key);
        bindPreference(key);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the toolbar title through the hosting listener each time onResume runs.
        getListener().
                onValueSelected(
                        getString(R.string.about_mivivia_title));
    }
}
