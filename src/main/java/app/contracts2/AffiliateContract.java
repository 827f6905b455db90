/*
 * Contract that listens for subscription events and passes affiliate claim results to a
 * JoinListener store. Of its listener callbacks only onEnvelope acts: it launches an
 * AffiliateClaimResultAction on contractScope, so the store is updated inside that coroutine.
 * getAffiliateCode instead reads the current code synchronously through the interactor's adapter.
 */
package app.contracts2;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.events.JoinListener;
import app.interactors2.MiviViaInteractor2;
import app.subscription3.Envelope;
import app.subscription3.RecordSet;
import app.subscription3.Subscription;
import app.subscription3.SubscriptionListener;

import kotlin.jvm.internal.Intrinsics;

public final class AffiliateContract extends BillingGate<MiviViaInteractor2> implements SubscriptionListener {
    public final JoinListener affiliateStore;

    public AffiliateContract(JoinListener affiliateStore, MiviViaInteractor2 interactor, int mask) {
        // The interactor must be resolved inside the super call, because the superclass
        // constructor receives it.
        super(resolveInteractor(interactor, mask));
        this.affiliateStore = affiliateStore;
    }

    // Bit 2 of the mask means the interactor argument was omitted and a default one is used.
    private static MiviViaInteractor2 resolveInteractor(MiviViaInteractor2 interactor, int mask) {
        MiviViaInteractor2 resolved = interactor;
        // Example: mask 2 or 3 replaces whatever was passed, even a non-null interactor; mask 0 or
        // 1 keeps the argument, and a null one then throws at the check below.
        if((mask & 2) != 0) {
            resolved = new MiviViaInteractor2(null, null, 3);
        }

        Intrinsics.checkNotNullParameter(resolved, "affiliateInteractor");

        return resolved;
    }

    /**
     * The token, state and subscribe callbacks only check their arguments for null; they have no
     * effect for this contract.
     */
    @Override
    public void onTokenUpdated(EndpointID remoteID, String token, FederationID fID) {
        Intrinsics.checkNotNullParameter(this, "this");
        Intrinsics.checkNotNullParameter(remoteID, "originID");
    }

    @Override
    public void onStateChanged(RecordSet result) {
        Intrinsics.checkNotNullParameter(this, "this");
        Intrinsics.checkNotNullParameter(result, "subscriptionState");
    }

    @Override
    public void onSubscribed(EndpointID remoteID, Subscription subscription) {
        Intrinsics.checkNotNullParameter(this, "this");
        Intrinsics.checkNotNullParameter(remoteID, "originID");
        Intrinsics.checkNotNullParameter(subscription, "subscriptionInformation");
    }

    @Override
    public void onUnsubscribed(EndpointID remoteID, Subscription subscription) {
        Intrinsics.checkNotNullParameter(this, "this");
        Intrinsics.checkNotNullParameter(remoteID, "originID");
        Intrinsics.checkNotNullParameter(subscription, "subscriptionInformation");
    }

    @Override
    public void onEnvelope(Envelope claimResult) {
        Intrinsics.checkNotNullParameter(claimResult, "claimResult");
        // The envelope is captured in the action and handled later on contractScope, so this
        // method can return before the store is updated.
        kotlinx.coroutines.BuildersKt.launch(this.contractScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AffiliateClaimResultAction(claimResult, this, null));
    }

    public final String getAffiliateCode() {
        Envelope result = this.view.miviVia.getAffiliateCode();
        String code = null;
        // Yields null both when the adapter returns nothing and when the result has no type.
        if (result != null && result.hasType()) {
            code = result.message;
        }

        return code;
    }
}
