package app.settings3;

public final class SettingsPreferenceFragment extends androidx.preference.a_2 {
    /**
     * Overrides c4 with an empty body, so calls to it have no effect here.
     */
    @Override // androidx.preference.a_2
    public void c4(boolean value) {
    }
}
