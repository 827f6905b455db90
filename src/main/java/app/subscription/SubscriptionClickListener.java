package app.subscription;

import android.view.View;

/**
 * Click listener for actions that need a subscription: a subscribed user gets the action itself,
 * any other user is asked to subscribe.
 */
public final class SubscriptionClickListener implements View.OnClickListener {

    /**
     * What a gated control does for a subscribed user, and what it does to ask for a subscription.
     */
    public interface SubscriptionActions {
        void onSubscribedClick(View view);

        void onSubscribeRequested(View view);
    }

    public final boolean isSubscribed;
    public final SubscriptionActions actions;

    public SubscriptionClickListener(boolean isSubscribed, SubscriptionActions actions) {
        this.isSubscribed = isSubscribed;
        this.actions = actions;
    }

    @Override
    public void onClick(View view) {
        if (isSubscribed) {
            actions.onSubscribedClick(view);
        } else {
            actions.onSubscribeRequested(view);
        }
    }
}
