/*
 * Bridges billing-screen callbacks and subscription state to the Play Billing flow. The
 * constructor builds a BillingInteractor from the activity, the product list and the listener.
 * onStateChanged is the only subscription callback that does any work; it launches a
 * SubscriptionChangedJob on the view model's scope. The public fields are state that the jobs
 * share: VerifyPurchaseJob sets pendingPurchase, and SubscriptionChangedJob acknowledges it, sets
 * justValidated, and schedules or cancels resetRunnable on the handler.
 */
package app.contracts2;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

import app.billing.BillingListener;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.listener2.AppHelpersKt;
import app.interactors2.BillingInteractor;
import app.subscription3.Envelope;
import app.subscription3.RecordSet;
import app.subscription3.Subscription;
import app.subscription3.SubscriptionListener;

public final class BillingContract extends BaseViewModel2<BillingInteractor> implements SubscriptionListener {

    public static final ArrayList<String> subscriptionIds =
            AppHelpersKt.arrayListOf(new String[]{"io.society_subscription_normal"});

    /**
     * SubscriptionChangedJob sets this true on the first ordinal-8 state, so while it stays true
     * any repeat of that state is only logged.
     */
    public boolean justValidated;

    public BillingListener listener;
    public Purchase pendingPurchase;
    public FragmentActivity activity;

    /**
     * Bound to the main looper, so resetRunnable and anything else posted here runs on the UI
     * thread.
     */
    public Handler handler;
    public Runnable resetRunnable;

    /** The interactor (BaseViewModel2's), under the name the billing screen reads. */
    public final BillingInteractor billingInteractor;

    public BillingContract(FragmentActivity activity, BillingListener listener) {
        super(new BillingInteractor(activity, subscriptionIds, listener));
        // Reads the field that BaseViewModel2 filled in during the super call, so both names refer
        // to the same interactor.
        this.billingInteractor = interactor;
        this.activity = activity;
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
        resetRunnable = new BillingCallbackRunnable(this, 1);
    }

    @Override
    public void onEnvelope(Envelope envelope) {

    }

    @Override
    public void onTokenUpdated(EndpointID endpointID, String newNickname, FederationID federationId) {

    }

    @Override
    public void onSubscribed(EndpointID endpointID, Subscription subscription) {

    }

    @Override
    public void onUnsubscribed(EndpointID endpointID, Subscription subscription) {

    }

    @Override
    public void onStateChanged(RecordSet subscriptionState) {
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, // Run async action
                new SubscriptionChangedJob(subscriptionState, BillingContract.this, null));

    }
}
