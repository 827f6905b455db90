/*
 * Coroutine body that delivers one affiliate claim result to the contract's affiliateStore,
 * launched on contractScope by AffiliateContract.onEnvelope. create copies the captured envelope
 * and contract into a fresh instance for each run, invoke runs that copy, and invokeSuspend does
 * all of the work without suspending.
 */
package app.contracts2;

import app.events.JoinListener;
import app.subscription3.Envelope;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.AffiliateContract$affiliateClaimResult$1", f = "AffiliateContract.kt", l = {}, m = "invokeSuspend")
public final class AffiliateClaimResultAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Envelope claimResult;
    public final AffiliateContract contract;

    public AffiliateClaimResultAction(Envelope claimResult, AffiliateContract contract, Continuation completion) {
        super(2, completion);
        this.claimResult = claimResult;
        this.contract = contract;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AffiliateClaimResultAction(this.claimResult, this.contract, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((AffiliateClaimResultAction) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // A result with a type carries the affiliate code in message and goes to
        // onCommunityChange; any other result is handed whole to onJoinRequest.
        if (this.claimResult.hasType()) {
            JoinListener store = this.contract.affiliateStore;
            String code = this.claimResult.message;
            // A typed result whose message is null throws here, before the store hears anything.
            Intrinsics.checkNotNullExpressionValue(code, "claimResult.affiliateCode");
            store.onCommunityChange(code);
        } else {
            this.contract.affiliateStore.onJoinRequest(this.claimResult);
        }

        // Both branches reach this call, so the store learns the success flag last, after the code
        // or the failed result has been delivered.
        this.contract.affiliateStore.onStateChange(this.claimResult.hasType());
        return Unit.INSTANCE;
    }
}
