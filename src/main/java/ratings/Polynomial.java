package ratings;

import app.contracts2.BaseViewModel2;
import app.interactors.RatingsDialogPreferences;
import app.intent.SharedPrefs;

/**
 * The ratings prompt's presenter: its interactor keeps the prompt's counters in the preferences
 * (one year between prompts), and callback is the screen that shows the dialog.
 */
public final class Polynomial extends BaseViewModel2<RatingsDialogPreferences> {
    public final Object callback;

    public Polynomial(SharedPrefs prefs, Object callback) {
        super(new RatingsDialogPreferences(prefs, 0L, 2));
        this.callback = callback;
    }
}
