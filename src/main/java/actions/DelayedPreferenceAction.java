package actions;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

/**
 * A settings screen's report of a preference and its state (1 on, 0 off), run on the main looper
 * after the screen's own step has returned: a switch is set to the reported state.
 */
public final class DelayedPreferenceAction implements Runnable {
    public final Preference preference;
    public final int action;

    public DelayedPreferenceAction(Preference preference, int action) {
        this.preference = preference;
        this.action = action;
    }

    @Override
    public void run() {
        if (preference instanceof TwoStatePreference) {
            ((TwoStatePreference) preference).setChecked(action == 1);
        }
    }
}
