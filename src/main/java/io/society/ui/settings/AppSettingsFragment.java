/*
 * Shows the about-app preference screen and reports the OS adapter version and flavor in
 * preference summaries. onCreatePreferences inflates the app preferences XML. It then gives the OS
 * adapter version, app version and OS adapter flavor preferences each an EasterEggClickListener
 * with its own counter, this fragment and an index of 0, 1 or 2. onResume reports the about-app
 * title through the listener from getListener. showMessage displays text through ContextUtils.
 */
package io.society.ui.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import app.wire.OSAdapter;

import io.society.R;
import app.ui.ContextUtils;

import kotlin.jvm.internal.Ref;

import app.icons.BaseSettingsFragment;
import app.icons.EasterEggClickListener;

/**
 * Fragment that's the master/list view of the app preferences
 */
public final class AppSettingsFragment extends BaseSettingsFragment {
    @SuppressWarnings("unused")
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public void onCreatePreferences(
        final Bundle savedInstanceState,
        final String rootKey
    ) {
        // Must run before the lookups below, since they read preferences from this XML. A key that
        // yields no preference is skipped by its null check.
        this.setPreferencesFromResource(R.xml.app_preferences, rootKey);

        // OSAdapter version
        final String osAdapterKey = this.getString(R.string.mivivia_version_key);
        final Preference osAdapter = this.bindPreference(osAdapterKey);
        if (null != osAdapter) {
            // Each of the three listeners gets its own Ref.IntRef, so their state is never
            // shared between preferences.
            final Ref.IntRef clicked = new Ref.IntRef();
            // The summary is the value from OSAdapter.getApiVersion turned into text through
            // String.valueOf.
            osAdapter
                .setSummary(String.valueOf(OSAdapter.getApiVersion()))
            ;
            osAdapter.setOnPreferenceClickListener(new EasterEggClickListener(
                clicked,
                this,
                0));
        }

        // App version
        final Ref.IntRef clickedVersion = new Ref.IntRef();
        // Looked up with findPreference directly, unlike the other two, which go through
        // bindPreference.
        final Preference preference = this.findPreference(
            this.getString(R.string.app_version_key));
        if (null != preference) {
            preference.setOnPreferenceClickListener(new EasterEggClickListener(
                clickedVersion,
                this,
                1));
        }

        // OSAdapter flavor
        final Ref.IntRef clickedFlavor = new Ref.IntRef();
        final String osAdapterFlavorKey = this.getString(R.string.mivivia_flavor_key);
        final Preference osAdapterFlavor = this.bindPreference(osAdapterFlavorKey);
        if (null != osAdapterFlavor) {
            // The flavor summary is the fixed text google, not a value read from OSAdapter.
            osAdapterFlavor
                .setSummary("google")
            ;
            osAdapterFlavor.setOnPreferenceClickListener(new EasterEggClickListener(
                clickedFlavor,
                this,
                2));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final String title = this.getString(
            R.string.about_app_title
        );
        // Runs on every resume, so returning to this screen reports the about-app title again.
        this.getListener().onValueSelected(title);
    }

    /**
     * Shows the given message.
     *
     * @param message a string as the message to show
     */
    public final void showMessage(
        final String message
    ) {
        // The message is wrapped in StringArgumentProvider, a no-argument function that returns it
        // unchanged.
        ContextUtils.showMessage(
            this,
            new StringArgumentProvider(
                message
            )
        );
    }
}
