/*
 * Zero-argument function that reads the theme label string from the held theme settings fragment
 * each time it is invoked.
 */
package app.icons;

import io.society.R;
import io.society.ui.settings.ThemeSettingsFragment;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ThemeLabelSupplier extends Lambda implements Function0 {
    public final ThemeSettingsFragment fragment;

    public ThemeLabelSupplier(ThemeSettingsFragment themeSettingsFragment) {
        super(0);
        this.fragment = themeSettingsFragment;
    }

    @Override
    public final Object invoke() {
        // getString needs the fragment to be attached when invoke runs.
        return this.fragment.getString(R.string.theme_and_9_and_below);
    }
}
