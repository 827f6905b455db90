package app.settings3;

public final class SettingsPreferenceFragment extends androidx.preference.PreferenceDialogFragmentCompat {
    /**
     * Overrides onDialogClosed with an empty body, so calls to it have no effect here.
     */
    @Override
    public void onDialogClosed(boolean value) {
    }
}
