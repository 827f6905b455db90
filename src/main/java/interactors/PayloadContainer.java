package interactors;

import app.intent.PremiumStatusChecker;
import app.intent.SharedPrefs;
import app.wire.OSAdapter;

import io.society.R;
import io.society.miviVia.android.sdk.utils.SubscriptionStatus;

/**
 * The subscribe prompt's interactor: whether the user pays for a subscription, and how often the
 * main screen has been opened since the prompt last ran (stored under show_subscribe_key; -1 before
 * the first time).
 */
public final class PayloadContainer {
    public final SharedPrefs prefs;

    public PayloadContainer(SharedPrefs prefs) {
        this.prefs = prefs;
    }

    /** Only a paid subscription counts; the free trial still sees the prompt. */
    public final boolean isSubscribed() {
        return new PremiumStatusChecker(OSAdapter.getInstance()).getPremiumStatePair().getFirst()
                == SubscriptionStatus.PREMIUM_SUBSCRIBED;
    }

    public final long getShownCount() {
        return prefs.getLong(prefs.context.getString(R.string.show_subscribe_key), -1L);
    }

    public final void resetShownCount() {
        prefs.put(prefs.context.getString(R.string.show_subscribe_key), 0L, false);
    }
}
