package app.contracts2;

import app.endpoint.NodeSettings;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Runs on the contract's scope. It always brackets the work with onBind and onAlert, so
 * the view sees a matching pair even when nothing is redrawn.
 */
@DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.UserContract$updateEndpointUI$1", f = "UserContract.kt", l = {}, m = "invokeSuspend")
public final class UpdateEndpointUiCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final UserContract contract;
    public final NodeSettings newState;

    public UpdateEndpointUiCoroutine(UserContract userContract, NodeSettings nodeSettings, Continuation<? super UpdateEndpointUiCoroutine> continuation) {
        // Arity 2 matches Function2: scope and continuation.
        super(2, (Continuation) continuation);
        this.contract = userContract;
        this.newState = nodeSettings;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each start gets a fresh instance carrying the same contract and state, so one instance
        // is never resumed twice.
        return (Continuation<Unit>) (Continuation) new UpdateEndpointUiCoroutine(this.contract, this.newState, (Continuation) continuation);
    }

    @Override
    public Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        UpdateEndpointUiCoroutine coroutineVar = new UpdateEndpointUiCoroutine(this.contract, this.newState, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutineVar.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result throws here, before onBind, so neither bracket call is made.
        kotlin.ResultKt.throwOnFailure(obj);
        this.contract.userView.onBind();
        // A null current endpoint compares as a null id, which matches only a new state whose id
        // is also null. newState itself must be non-null.
        NodeSettings nodeSettings = this.contract.currentEndpoint;
        // Only refresh the UI when the new state belongs to the endpoint currently shown
        if (Intrinsics.areEqual(nodeSettings == null ? null : nodeSettings.identity.endpointId, this.newState.identity.endpointId)) {
            this.contract.userView.onLoad(this.newState);
            this.contract.userView.onInsert(this.newState);
        }
        this.contract.userView.onAlert();
        return Unit.INSTANCE;
    }
}
