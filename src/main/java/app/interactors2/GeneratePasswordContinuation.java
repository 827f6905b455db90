/*
 * Coroutine body that makes a random 8-character password and returns the SecurityManager's
 * strength analysis of it. Generating and analysing both run under the adapter's lock. invoke runs
 * a fresh instance at once and returns that PasswordAnalysis.
 */
package app.interactors2;

import app.keystore.PasswordAnalysis;
import app.keystore.SecurityManager;
import java.security.SecureRandom;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.miviVia.android.sdk.interactors.ChangePasswordInteractor$generatePassword$2", f = "ChangePasswordInteractor.kt", l = {}, m = "invokeSuspend")
public final class GeneratePasswordContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChangePasswordInteractor interactor;

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        PasswordAnalysis estimatePasswordStrength;
        synchronized (this.interactor.miviVia) {
            SecurityManager securityManager = SecurityManager.Holder.INSTANCE;
            StringBuilder sb = new StringBuilder();
            SecureRandom secureRandom = new SecureRandom();
            // Each of the 8 picks is an independent uniform draw from a 72-character alphabet: 26
            // lowercase, 26 uppercase, 10 digits and 10 symbols. Repeats are allowed and no
            // character class is guaranteed; for example, a draw of 26 gives 'A'.
            for (int i = 0; i < 8; i++) {
                String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890!@#$%^&*()";
                sb.append(str.charAt((int) ((double) secureRandom.nextInt(str.length()))));
            }
            // The generated string is not returned on its own; only the analysis built from it
            // leaves this method.
            estimatePasswordStrength = securityManager.estimatePasswordStrength(sb.toString(), true);
        }
        return estimatePasswordStrength;
    }

    public GeneratePasswordContinuation(ChangePasswordInteractor changePasswordInteractor, Continuation<? super GeneratePasswordContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.interactor = changePasswordInteractor;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Builds a new instance for the given continuation; the value argument is ignored.
        return (Continuation) new GeneratePasswordContinuation(this.interactor, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return new GeneratePasswordContinuation(this.interactor, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
    }
}
