/*
 * Coroutine body that looks up the federation's endpoint and asks the adapter to connect to that
 * endpoint's ID. When no endpoint is found, it throws ValidationException instead. invoke runs a
 * fresh instance at once and returns Unit.
 */
package app.interactors2;

import app.endpoint.EndpointID;
import app.endpoint.NodeSettings;
import app.wire.OSAdapter;
import app.wire.ValidationException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "io.society.miviVia.android.sdk.interactors.UserInteractor$pokeEndpoint$2", f = "UserInteractor.kt", l = {}, m = "invokeSuspend")
public final class PokeEndpointContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FederationInteractor interactor;

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        FederationInteractor federationInteractor = this.interactor;
        OSAdapter adapter = federationInteractor.miviVia;
        // findEndpoint runs twice, once for the null check and once for the value. checkNotNull
        // covers the case where the second lookup gives null.
        if (federationInteractor.findEndpoint() == null) {
            throw new ValidationException("Endpoint Cannot be null");
        }
        NodeSettings endpoint = federationInteractor.findEndpoint();
        Intrinsics.checkNotNull(endpoint);
        // Only the endpoint ID from the settings' identity is passed on to connectTo.
        EndpointID endpointID = endpoint.identity.endpointId;
        // No login check runs in this body before the connection is requested.
        adapter.connectTo(endpointID);
        return Unit.INSTANCE;
    }

    public PokeEndpointContinuation(FederationInteractor federationInteractor, Continuation<? super PokeEndpointContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.interactor = federationInteractor;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation) new PokeEndpointContinuation(this.interactor, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        new PokeEndpointContinuation(this.interactor, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
