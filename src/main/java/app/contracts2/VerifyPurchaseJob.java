/*
 * Starts backend verification of a purchase for a BillingContract. It stores the purchase as the
 * contract's pendingPurchase, shows a loading label when a listener is set, and then hands the
 * purchase to the interactor. SubscriptionChangedJob later reads pendingPurchase to acknowledge
 * it.
 */
package app.contracts2;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.BillingContract2$verifyPurchaseOnBackend$1", f = "BillingContract2.kt", l = {}, m = "invokeSuspend")
public final class VerifyPurchaseJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BillingContract contract;
    public final Purchase purchase;

    public VerifyPurchaseJob(BillingContract contract, Purchase purchase, kotlin.coroutines.Continuation<? super VerifyPurchaseJob> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.contract = contract;
        this.purchase = purchase;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new VerifyPurchaseJob(this.contract, this.purchase, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        VerifyPurchaseJob verifyPurchaseJob = new VerifyPurchaseJob(this.contract, this.purchase, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        verifyPurchaseJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stored before the backend call, so the purchase is already in place if a subscription
        // state change arrives while verification runs.
        contract.pendingPurchase = purchase;

        if (contract.listener != null) {
            Activity activity = contract.activity;
            String string;
            // Falls back to "Loading" when there is no activity or the resource lookup returns
            // null.
            String purchasing = (activity == null || (string = activity.getString(io.society.R.string.purchasing)) == null) ? "Loading" : string;
            contract.listener.showLoading(purchasing);
        }
        // Runs even when there is no listener; only the loading label depends on it.
        contract.interactor.verifyPurchaseOnBackend(purchase);
        return kotlin.Unit.INSTANCE;
    }
}
