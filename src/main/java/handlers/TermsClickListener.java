package handlers;

import androidx.preference.Preference;

import app.intent.IntentLauncher;

import io.society.R;

/**
 * Opens the terms of service in the browser when its settings entry is tapped; one shared instance
 * serves every screen that lists it.
 */
public final class TermsClickListener implements Preference.OnPreferenceClickListener {
    public static final TermsClickListener instance = new TermsClickListener();

    private TermsClickListener() {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        IntentLauncher.INSTANCE.openUrlResource(preference.getContext(), R.string.mivivia_io_full_url_tos);
        return true;
    }
}
