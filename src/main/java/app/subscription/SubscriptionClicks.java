package app.subscription;

import android.view.View;

/**
 * Binding adapter for controls that need a subscription: the view's clicks go through a
 * SubscriptionClickListener built from the current subscription state and the given actions.
 */
public final class SubscriptionClicks {

    private SubscriptionClicks() {
    }

    /**
     * With no actions the view's click listener is cleared.
     */
    public static void bindClickListener(View view, boolean isSubscribed,
            SubscriptionClickListener.SubscriptionActions actions) {
        view.setOnClickListener(actions == null ? null : new SubscriptionClickListener(isSubscribed, actions));
    }
}
