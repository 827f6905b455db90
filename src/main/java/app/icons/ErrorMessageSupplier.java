/*
 * Zero-argument function that builds, at each call, the error-with-argument text filled with the
 * no-activity-for-intent string, read from the held settings fragment's resources.
 */
package app.icons;

import androidx.fragment.app.Fragment;

import io.society.R;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ErrorMessageSupplier extends Lambda implements Function0 {
    public final BaseSettingsFragment fragment;

    public ErrorMessageSupplier(BaseSettingsFragment baseSettingsFragment) {
        super(0);
        this.fragment = baseSettingsFragment;
    }

    @Override
    public final Object invoke() {
        // Fragment.getString needs an attached context, so this must be invoked while the fragment
        // is attached.
        Fragment fragment = this.fragment;
        return fragment.getString(R.string.error_with_arg, fragment.getString(R.string.no_activity_for_intent));
    }
}
