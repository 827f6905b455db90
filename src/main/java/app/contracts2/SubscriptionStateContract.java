/*
 * Contract that forwards subscription state changes to a RecordListener and reads the current
 * state on demand. onStateChanged is the only listener callback that acts: it launches a
 * SubscriptionChangedAction on contractScope, which calls subscriptionStore.onRecord with that
 * state. currentSubscriptionState reads the state synchronously from the SubscriptionManager
 * instance, falling back to RecordSet.unknown.
 */
package app.contracts2;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.events.RecordListener;
import app.interactors2.EmptyInteractorThree;
import app.intent.PremiumStatusChecker;
import logging.Logger2;
import app.subscription3.Envelope;
import app.subscription3.RecordSet;
import app.subscription3.Subscription;
import app.subscription3.SubscriptionListener;
import app.subscription3.SubscriptionManager;
import app.format.FormatUtils;
import app.wire.ValidationException;
import billing.DefaultSubscriptionProvider;
import billing.SubscriptionProvider;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionStateContract extends BillingGate<EmptyInteractorThree> implements SubscriptionListener {
    /**
     * Receives each state reported to onStateChanged, one coroutine per change.
     */
    public final RecordListener subscriptionStore;
    /**
     * Where the subscription state comes from: the subscription screen registers this contract
     * with it while it is shown (SubscriptionSettingsFragment.onStart/onStop).
     */
    public final SubscriptionProvider subscriptionSource = new DefaultSubscriptionProvider();

    public SubscriptionStateContract(RecordListener subscriptionStore) {
        super(new EmptyInteractorThree());
        this.subscriptionStore = subscriptionStore;
    }

    /**
     * The token, subscription and envelope callbacks do nothing beyond a null check.
     */
    @Override
    public void onTokenUpdated(EndpointID remoteID, String token, FederationID fID) {
        Intrinsics.checkNotNullParameter(this, "this");
    }

    @Override
    public void onStateChanged(final RecordSet subscriptionState) {
        Intrinsics.checkNotNullParameter(subscriptionState, "subscriptionState");
        kotlinx.coroutines.BuildersKt.launch(this.contractScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT
                , new SubscriptionChangedAction(this, subscriptionState, null));
    }

    @Override
    public void onSubscribed(EndpointID remoteID, Subscription subscription) {
        Intrinsics.checkNotNullParameter(this, "this");
    }

    @Override
    public void onUnsubscribed(EndpointID remoteID, Subscription subscription) {
        Intrinsics.checkNotNullParameter(this, "this");
    }

    @Override
    public void onEnvelope(Envelope envelope) {
        Intrinsics.checkNotNullParameter(this, "this");
    }

    public final RecordSet currentSubscriptionState() {
        PremiumStatusChecker premiumStatusChecker = this.view.getReadinessChecker();
        // Starts as unknown, so a failed login check and a null state from the manager both return
        // unknown rather than null.
        RecordSet result = RecordSet.unknown;
        try {
            premiumStatusChecker.miviVia.checkLoggedIn();
            RecordSet state = SubscriptionManager.InstanceHolder.INSTANCE.getStatus().state;
            if (state != null) {
                result = state;
            }
        }
        catch (ValidationException e) {
            // The failure is logged only when logging is on and is not rethrown, so callers cannot
            // tell it from a state that is simply unknown.
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, FormatUtils.format("EXCEPTION: mySubscriptionState called ", e.getMessage()));
            }
        }
        return result;
    }
}
