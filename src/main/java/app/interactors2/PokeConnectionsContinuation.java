/*
 * Coroutine body that, after a login check, makes the shared Transporter try its connections
 * again. It does this by handing every key of the transporter's fibEntries map to a
 * McpSendConsumer. invoke runs a fresh instance at once and returns Unit.
 */
package app.interactors2;

import app.dispatch.McpSendConsumer;
import app.dispatch.Transporter;
import java.util.logging.Level;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.miviVia.android.sdk.interactors.ConnectionsListInteractor$pokeConnections$2", f = "ConnectionsListInteractor.kt", l = {}, m = "invokeSuspend")
public final class PokeConnectionsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectionsListInteractor interactor;

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        this.interactor.miviVia.checkLoggedIn();
        Transporter transporter = Transporter.Holder.INSTANCE;
        // Logged at FINE, so the line appears only when the transporter's logger allows that
        // level.
        Transporter.logger.log(Level.FINE, "Manually attempting connections");
        // One McpSendConsumer, built with the transporter and 2, receives every key in turn; an
        // empty map means no attempts.
        transporter.fibEntries.keySet().forEach(new McpSendConsumer(transporter, 2));
        return Unit.INSTANCE;
    }

    public PokeConnectionsContinuation(ConnectionsListInteractor connectionsListInteractor, Continuation<? super PokeConnectionsContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.interactor = connectionsListInteractor;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Builds a new instance for the given continuation; the value argument is ignored.
        return (Continuation) new PokeConnectionsContinuation(this.interactor, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        new PokeConnectionsContinuation(this.interactor, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
