package ratings;

import app.interactors.RatingsDialogPreferences;
import app.intent.SharedPrefs;

/**
 * The rating prompt's presenter: its interactor keeps the counters and times that decide whether
 * the prompt is due, and the callback (the main screen, a RefreshView) shows it.
 */
public final class Polynomial {
    public final RatingsDialogPreferences interactor;
    public final Object callback;

    public Polynomial(SharedPrefs prefs, Object callback) {
        // Mask 2: the default interval of one year between prompts.
        this.interactor = new RatingsDialogPreferences(prefs, 0L, 2);
        this.callback = callback;
    }
}
