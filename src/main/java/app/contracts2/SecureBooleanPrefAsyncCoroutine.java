/*
 * Coroutine body that reads one boolean feature preference for a contract. It runs
 * SecureBooleanPrefCoroutine to completion through AppHelpersKt.runBlocking$default and returns
 * its result. create and invoke each build a fresh instance with the same contract and key, and
 * invoke runs the body at once.
 */
package app.contracts2;

import java.util.Objects;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.SocietySettingsContract$getSecureBooleanPrefAsync$2", f = "SocietySettingsContract.kt", l = {}, m = "invokeSuspend")
public final class SecureBooleanPrefAsyncCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
    public final SubscriptionCheckContract contract;
    public final int prefKey;

    public SecureBooleanPrefAsyncCoroutine(SubscriptionCheckContract societySettingsContract, int i, Continuation<? super SecureBooleanPrefAsyncCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.contract = societySettingsContract;
        this.prefKey = i;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SecureBooleanPrefAsyncCoroutine(this.contract, this.prefKey, (Continuation) continuation);
    }

    @Override
    public Object invoke(CoroutineScope coroutineScope, Continuation<? super Boolean> continuation) {
        return new SecureBooleanPrefAsyncCoroutine(this.contract, this.prefKey, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is rethrown before any work is done.
        kotlin.ResultKt.throwOnFailure(obj);
        SubscriptionCheckContract societySettingsContract = this.contract;
        int i = this.prefKey;
        // A null contract fails here with NullPointerException before the inner coroutine is
        // built.
        Objects.requireNonNull(societySettingsContract);
        // The key-to-field mapping and the false default live in SecureBooleanPrefCoroutine. The
        // Boolean cast and unboxing throw if that body yields anything else or null.
        return ((Boolean) app.listener2.AppHelpersKt.runBlocking$default(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new SecureBooleanPrefCoroutine(societySettingsContract, i, null), 0, null)).booleanValue();
    }
}
