/*
 * Coroutine body that adds this interactor's federation as a recovery jump gate in the
 * SecurityManager. Both the login check and the addition hold the adapter's lock, so they cannot
 * interleave with other blocks locking the same adapter, such as RemoveRecoveryBuddyContinuation.
 * invoke runs a fresh instance at once and returns Unit.
 */
package app.interactors2;

import app.endpoint.FederationID;
import app.keystore.SecurityManager;
import app.wire.OSAdapter;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.miviVia.android.sdk.interactors.UserInteractor$makeRecoveryBuddy$2", f = "UserInteractor.kt", l = {}, m = "invokeSuspend")
public final class MakeRecoveryBuddyContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FederationInteractor interactor;

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed resume result before the adapter is touched.
        ResultKt.throwOnFailure(result);
        FederationInteractor federationInteractor = this.interactor;
        OSAdapter adapter = federationInteractor.miviVia;
        FederationID federationID = federationInteractor.federationID;
        synchronized (adapter) {
            adapter.checkLoggedIn();
            // Undoing this for the same federation goes through RemoveRecoveryBuddyContinuation,
            // which deletes it as a subscriber of the jump gate conversation.
            SecurityManager.Holder.INSTANCE.addRecoveryJumpGate(federationID);
        }
        return Unit.INSTANCE;
    }

    public MakeRecoveryBuddyContinuation(FederationInteractor federationInteractor, Continuation<? super MakeRecoveryBuddyContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.interactor = federationInteractor;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Builds a new instance for the given continuation; the value argument is ignored.
        return (Continuation) new MakeRecoveryBuddyContinuation(this.interactor, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        new MakeRecoveryBuddyContinuation(this.interactor, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
