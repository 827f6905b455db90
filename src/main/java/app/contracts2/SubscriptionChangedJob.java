/*
 * Handles one subscription state change for a BillingContract by switching on the state's ordinal.
 * It drives the listener's loading UI and acknowledges the purchase stored by VerifyPurchaseJob
 * through the BillingHelper's BillingClient. It also uses the contract's main-thread handler to
 * schedule or cancel resetRunnable. justValidated makes the acknowledgement step run once until
 * the flag is cleared, and the default case treats any state not handled below as a failure that
 * drops the pending purchase.
 */
package app.contracts2;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import app.billing.BillingHelper;
import app.billing.BillingListener;
import app.billing.BillingResponseHandler;
import app.interactors2.BillingInteractor;
import logging.Logger2;
import app.subscription3.RecordSet;
import app.format.FormatUtils;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.BillingContract2$subscriptionChanged$1", f = "BillingContract2.kt", l = {}, m = "invokeSuspend")
public final class SubscriptionChangedJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    // Receives the first argument given to create or invoke, which is the coroutine scope the job
    // runs in.
    public Object scope;
    public final RecordSet state;
    public final BillingContract contract;

    public SubscriptionChangedJob(RecordSet recordSet, BillingContract contract, kotlin.coroutines.Continuation<? super SubscriptionChangedJob> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.state = recordSet;
        this.contract = contract;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        SubscriptionChangedJob subscriptionChangedJob = new SubscriptionChangedJob(this.state, this.contract, (kotlin.coroutines.Continuation) continuation);
        subscriptionChangedJob.scope = obj;
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) subscriptionChangedJob;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        SubscriptionChangedJob subscriptionChangedJob = new SubscriptionChangedJob(this.state, this.contract, (kotlin.coroutines.Continuation) obj2);
        subscriptionChangedJob.scope = obj;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        subscriptionChangedJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        RecordSet current_sub_state = this.state;
        if (Logger2.loggerCount() > 0) {
            Logger2.log(null, FormatUtils.concat("subscriptionChanged: ", current_sub_state.name()));
        }
        switch (state.ordinal()) {
            // Ordinal 7 only updates the loading text with the state's name.
            case 7:
                if (contract.listener != null) contract.listener.showLoading(state.name());
                break;
            case 8:
                // The flag is set before any work, so a second ordinal-8 state that arrives before
                // the flag is cleared only logs "just validated".
                if (!contract.justValidated) {
                    contract.justValidated = true;

                    if (contract.listener != null) contract.listener.showLoading(state.name());
                    Purchase purchase = contract.pendingPurchase;
                    if (purchase != null) {

                        if (contract.listener != null)
                            contract.listener.showLoading("Acknowledging");
                        // Logging uses the interactor, but the acknowledgement goes through its
                        // billingManager; when that is null, nothing is acknowledged.
                        BillingInteractor billingInteractor = contract.interactor;
                        if (Logger2.loggerCount() > 0)
                            Logger2.log(null, "acknowledgePurchase: acknowledging purchase " + purchase);
                        BillingHelper billingHelper = billingInteractor.billingManager;
                        if (billingHelper != null) {
                            Log.d("[BillingHelper2]", "acknowledgePurchase: Attempt");
                            // a purchase whose flag cannot be read counts as acknowledged
                            boolean acknowledged = purchase.isAcknowledged();
                            // An unacknowledged purchase has two outcomes: a PURCHASED one is sent
                            // for acknowledgement, and any other, such as a pending payment, is
                            // reported through the helper's onPurchasePending.
                            if (!acknowledged) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    Log.d("[BillingHelper2]", "acknowledgePurchase: " + purchase);
                                    String purchaseToken = purchase.getPurchaseToken();
                                    // The throw leaves invokeSuspend with justValidated already
                                    // true and skips the reset scheduled below.
                                    if (purchaseToken == null) {
                                        throw new IllegalArgumentException("Purchase token must be set");
                                    }
                                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                                    BillingClient billingClient = billingHelper.billingClient;
                                    // With no BillingClient, the purchase stays unacknowledged and
                                    // no callback is made.
                                    if (billingClient != null) {
                                        // The result arrives later through this handler; this job
                                        // does not wait for it.
                                        BillingResponseHandler responseHandler = new BillingResponseHandler(billingHelper, 2);
                                        billingClient.acknowledgePurchase(params, responseHandler);
                                    }
                                } else {
                                    BillingListener helperListener = billingHelper.callback;
                                    if (helperListener != null) {
                                        helperListener.onPurchasePending(purchase);
                                    }
                                }
                            } else {
                                Log.d("[BillingHelper2]", "acknowledgePurchase already acknowledged ");
                                BillingListener helperListener = billingHelper.callback;
                                if (helperListener != null) {
                                    helperListener.onAlreadyAcknowledged(purchase);
                                }
                            }
                        }
                    }

                    if (purchase == null && Logger2.loggerCount() > 0)
                        Logger2.log(null, "subscriptionChanged:purchase Error");

                    // Runs whether or not a purchase was found: resetRunnable fires on the main
                    // thread 5000 ms later, unless ordinal 3 or 4 cancels it first.
                    contract.handler.postDelayed(contract.resetRunnable, 5000);
                } else {
                    if (Logger2.loggerCount() > 0)
                        Logger2.log(null, "subscriptionChanged: but was just validated");
                }
                break;
            case 3:
            case 4:
                // Passing null clears every pending callback and message on this handler, not only
                // resetRunnable.
                contract.handler.removeCallbacksAndMessages(null);
                if (contract.listener != null) contract.listener.hideLoading();
                if (contract.listener != null) contract.listener.onNoSubscriptions();
                break;
            // Ordinal 1 only logs; the loading indicator and the pending purchase are left as they
            // are.
            case 1:
                if (Logger2.loggerCount() > 0)
                    Logger2.log(null, "subscriptionChanged: Your are unsubscribed");
                break;
            // Every other ordinal, for example 0, 2, 5 or 6, is treated as a failure: loading is
            // hidden, the stored purchase is dropped, and the listener gets onPurchaseAcknowledged
            // with null.
            default:
                if (contract.listener != null) contract.listener.hideLoading();
                if (Logger2.loggerCount() > 0)
                    Logger2.log(null, "subscriptionChanged: Subscription Failed thrown for state:" + state.name());
                contract.pendingPurchase = null;

                if (contract.listener != null) contract.listener.onPurchaseAcknowledged(null);
        }
        return kotlin.Unit.INSTANCE;
    }
}
