package interactors;

import app.intent.SharedPrefs;
import app.subscription3.SubscriptionManager;
import app.wire.OSAdapter;
import app.wire.ValidationException;
import io.society.R;

/**
 * The subscribe prompt's state: whether the user's subscription is active, and the count of starts
 * since the prompt last showed (-1 before the first one), kept under show_subscribe_key.
 */
public final class SettingsInteractor {
    public final SharedPrefs prefs;

    public SettingsInteractor(SharedPrefs prefs) {
        this.prefs = prefs;
    }

    /** False while no user is logged in. */
    public boolean isSubscribed() {
        try {
            OSAdapter.getInstance().checkLoggedIn();
            return SubscriptionManager.Holder.INSTANCE.getSubscriptionStatus().isActive();
        } catch (ValidationException e) {
            return false;
        }
    }

    public long getShownCount() {
        return prefs.getLong(key(), -1L);
    }

    public void resetShownCount() {
        prefs.put(key(), 0L, false);
    }

    private String key() {
        return prefs.context.getString(R.string.show_subscribe_key);
    }
}
