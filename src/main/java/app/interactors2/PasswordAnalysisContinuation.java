/*
 * Coroutine body that returns the adapter's key details for the given password; it takes no lock
 * and makes no login check of its own. invoke runs a fresh instance at once and returns that
 * result. create copies the interactor and password into a new instance bound to the given
 * continuation.
 */
package app.interactors2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.miviVia.android.sdk.interactors.ChangePasswordInteractor$getPasswordAnalysisFromMiviVia$2", f = "ChangePasswordInteractor.kt", l = {}, m = "invokeSuspend")
public final class PasswordAnalysisContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChangePasswordInteractor interactor;
    public final String password;

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown before the password is examined.
        ResultKt.throwOnFailure(result);
        // Returns whatever getKeyDetails returns, unchanged.
        return this.interactor.miviVia.getKeyDetails(this.password);
    }

    public PasswordAnalysisContinuation(ChangePasswordInteractor changePasswordInteractor, String password, Continuation<? super PasswordAnalysisContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.interactor = changePasswordInteractor;
        this.password = password;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation) new PasswordAnalysisContinuation(this.interactor, this.password, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return new PasswordAnalysisContinuation(this.interactor, this.password, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
    }
}
