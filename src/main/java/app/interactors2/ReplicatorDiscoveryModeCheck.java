/*
 * Suspend block that tells whether the transporter is in replicator discovery mode. After the
 * login check, it returns true exactly when the shared Transporter's replicatorDiscoveryTask is
 * set. It does not suspend, so the Boolean comes back from invokeSuspend directly.
 */
package app.interactors2;

import app.dispatch.Transporter;
import java.util.logging.Logger;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.society.miviVia.android.sdk.interactors.CoreInteractor$getReplicatorDiscoveryMode$2", f = "CoreInteractor.kt", l = {}, m = "invokeSuspend")
public final class ReplicatorDiscoveryModeCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CoreInteractor coreInteractor;

    @Override
    public Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation cont = (Continuation) continuation;
        return new ReplicatorDiscoveryModeCheck(coreInteractor, cont).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // The login check runs before the shared Transporter is read.
        coreInteractor.miviVia.checkLoggedIn();
        Logger logger = Transporter.logger;
        // A null task gives false; the result is boxed as a Boolean.
        return Transporter.Holder.INSTANCE.replicatorDiscoveryTask != null;
    }

    public ReplicatorDiscoveryModeCheck(CoreInteractor coreInteractor, Continuation<? super ReplicatorDiscoveryModeCheck> continuation) {
        // Arity 2 matches the scope and continuation arguments of Function2.invoke.
        super(2, (Continuation) continuation);
        this.coreInteractor = coreInteractor;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Rebinds the same interactor to the new continuation; value is ignored.
        return (Continuation<Unit>) (Continuation) new ReplicatorDiscoveryModeCheck(coreInteractor, (Continuation) continuation);
    }
}
