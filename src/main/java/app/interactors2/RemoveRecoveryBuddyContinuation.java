/*
 * Coroutine body that removes this interactor's federation from the recovery conversation. Once
 * that conversation has no message keys left, it also deletes the recovery file. The login check,
 * the deletion and the emptiness test all run under the adapter's lock, so the test sees the state
 * the deletion just left. invoke runs a fresh instance at once and returns Unit.
 */
package app.interactors2;

import app.endpoint.FederationID;
import app.keystore.SecurityManager;
import app.messaging.ConversationManager;
import app.wire.OSAdapter;
import java.util.ArrayList;
import java.util.Collections;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.miviVia.android.sdk.interactors.UserInteractor$removeRecoveryBuddy$2", f = "UserInteractor.kt", l = {}, m = "invokeSuspend")
public final class RemoveRecoveryBuddyContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FederationInteractor interactor;

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        FederationInteractor federationInteractor = this.interactor;
        OSAdapter adapter = federationInteractor.miviVia;
        FederationID federationID = federationInteractor.federationID;
        synchronized (adapter) {
            adapter.checkLoggedIn();
            SecurityManager securityManager = SecurityManager.Holder.INSTANCE;
            // Deletes the federation as a subscriber of the jump gate's creator conversation,
            // stamped with the adapter's current timestamp; the final true is passed through as
            // is.
            ConversationManager.deleteSubscribers(ConversationManager.getJumpGate().creator, Collections.singletonList(federationID), OSAdapter.getTimestamp(), true);
            // The cast expects getMessageKeys to return an ArrayList. When that list is empty, for
            // example after the last buddy is removed, the recovery file is deleted; otherwise it
            // stays.
            if (((ArrayList) ConversationManager.getJumpGate().getMessageKeys()).isEmpty()) {
                securityManager.deleteRecoveryFile();
            }
        }
        return Unit.INSTANCE;
    }

    public RemoveRecoveryBuddyContinuation(FederationInteractor federationInteractor, Continuation<? super RemoveRecoveryBuddyContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.interactor = federationInteractor;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation) new RemoveRecoveryBuddyContinuation(this.interactor, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        new RemoveRecoveryBuddyContinuation(this.interactor, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
