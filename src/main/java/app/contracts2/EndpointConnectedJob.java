/*
 * Coroutine body launched by CoreContract.onConnected. It passes a connection change on to
 * updateCoreConnection only when the endpoint is a replicator, and ignores all other endpoints.
 */
package app.contracts2;

import app.dispatch.ConnectionRole;
import app.endpoint.NodeSettings;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.CoreContract$endpointConnected$1", f = "CoreContract.kt", l = {}, m = "invokeSuspend")
public final class EndpointConnectedJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final NodeSettings endpoint;
    public final CoreContract contract;
    public final boolean connected;
    // Passed straight through to CoreConnectionCreator, unlike the forced refreshes, which pass
    // null.
    public final ConnectionRole connectionType;

    public EndpointConnectedJob(NodeSettings endpoint, CoreContract contract, boolean connected, ConnectionRole connectionType, kotlin.coroutines.Continuation<? super EndpointConnectedJob> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.endpoint = endpoint;
        this.contract = contract;
        this.connected = connected;
        this.connectionType = connectionType;
    }

    // Rebuilds the job with the same endpoint, contract, flag and role for the new continuation.
    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object $completion, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new EndpointConnectedJob(this.endpoint, this.contract, this.connected, this.connectionType, (kotlin.coroutines.Continuation) continuation);
    }

    // Runs the copied job's body at once and returns Unit; the scope argument is dropped.
    @Override
    public Object invoke(Object obj, Object obj2) {
        EndpointConnectedJob endpointConnectedJob = new EndpointConnectedJob(this.endpoint, this.contract, this.connected, this.connectionType, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        endpointConnectedJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // endpoint must be non-null, since isReplicator is called on it without a check.
        if (endpoint.isReplicator())
            CoreContract.updateCoreConnection(contract, connected, connectionType);
        return kotlin.Unit.INSTANCE;
    }
}
