/*
 * Suspend block that reports a coarse core connection state after a login check. It returns
 * IPS_NO_CORE when this endpoint's own identity lists at least one address, and NONE when that
 * list is empty. It never yields DISCOVERY_MODE or CORE_CONNECTED, and it does not suspend, so the
 * state comes back from invokeSuspend directly.
 */
package app.interactors2;

import app.endpoint.EndpointManager;
import app.salutation.Navigator;
import java.util.Objects;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.society.miviVia.android.sdk.interactors.CoreInteractor$coreConnectionViaSignetAddresses$2", f = "CoreInteractor.kt", l = {}, m = "invokeSuspend")
public final class CoreConnectionCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CoreInteractor coreInteractor;

    @Override
    public Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation cont = (Continuation) continuation;
        return new CoreConnectionCheck(coreInteractor, cont).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // The login check runs before any endpoint state is read.
        coreInteractor.miviVia.checkLoggedIn();
        // Throws NullPointerException if Navigator.INSTANCE is null; the value itself is not used.
        Objects.requireNonNull(Navigator.INSTANCE);
        // Example: an identity with two addresses gives IPS_NO_CORE, and one with zero gives NONE.
        return !EndpointManager.getSelf().identity.getAddresses().isEmpty() ? CoreInteractor.ConnectionState.IPS_NO_CORE : CoreInteractor.ConnectionState.NONE;
    }

    public CoreConnectionCheck(CoreInteractor coreInteractor, Continuation<? super CoreConnectionCheck> continuation) {
        super(2, (Continuation) continuation);
        this.coreInteractor = coreInteractor;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new CoreConnectionCheck(coreInteractor, (Continuation) continuation);
    }
}
