/*
 * Coroutine body that hands one subscription state to the contract's subscriptionStore, launched
 * on contractScope by SubscriptionStateContract.onStateChanged. create builds a fresh instance
 * with the same contract and state for each run, invoke runs it, and invokeSuspend calls onRecord
 * once without suspending.
 */
package app.contracts2;

import app.subscription3.RecordSet;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.SubscriptionStateContract$subscriptionChanged$1", f = "SubscriptionStateContract.kt", l = {}, m = "invokeSuspend")
public final class SubscriptionChangedAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecordSet subscriptionState;
    public final SubscriptionStateContract contract;

    public SubscriptionChangedAction(SubscriptionStateContract contract, RecordSet subscriptionState, Continuation completion) {
        super(2, completion);
        this.contract = contract;
        this.subscriptionState = subscriptionState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SubscriptionChangedAction(this.contract, this.subscriptionState, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((SubscriptionChangedAction)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure passed in as the resume value before the store is called.
        ResultKt.throwOnFailure(result);
        // The state given is the one captured when onStateChanged fired, not a re-read of the
        // current state.
        this.contract.subscriptionStore.onRecord(this.subscriptionState);
        return Unit.INSTANCE;
    }
}
