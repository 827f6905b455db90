/*
 * Coroutine body that stores a new password and, if the adapter is not yet logged in, logs in with
 * it. Storing the password and checking the login run inside one lock on the OSAdapter, so other
 * blocks locking the same adapter cannot run between them. invoke builds a fresh instance with the
 * given completion, runs it at once and returns Unit.
 */
package app.interactors2;

import app.keystore.SecurityManager;
import app.wire.OSAdapter;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.miviVia.android.sdk.interactors.ChangePasswordInteractor$changePassword$2", f = "ChangePasswordInteractor.kt", l = {}, m = "invokeSuspend")
public final class ChangePasswordContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChangePasswordInteractor interactor;
    public final String password;

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine resumed with a failure, before any password is stored.
        ResultKt.throwOnFailure(result);
        OSAdapter adapter = this.interactor.miviVia;
        String password = this.password;
        synchronized (adapter) {
            SecurityManager.Holder.INSTANCE.storePassword(password);
            // A session that is already logged in keeps its login; only the stored password
            // changes.
            if (!adapter.loggedIn) {
                adapter.login(password);
            }
        }
        return Unit.INSTANCE;
    }

    public ChangePasswordContinuation(ChangePasswordInteractor changePasswordInteractor, String password, Continuation<? super ChangePasswordContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.interactor = changePasswordInteractor;
        this.password = password;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Copies the interactor and password into a new instance bound to the given continuation;
        // the value argument is ignored.
        return (Continuation) new ChangePasswordContinuation(this.interactor, this.password, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        new ChangePasswordContinuation(this.interactor, this.password, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
