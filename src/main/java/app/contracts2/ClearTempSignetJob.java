/*
 * Coroutine body that removes one fixed key from a UserContract's changeQueue; it holds no other
 * state and returns Unit without suspending.
 */
package app.contracts2;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.society.miviVia.android.sdk.contracts.UserContract$clearTempSignet$1", f = "UserContract.kt", l = {}, m = "invokeSuspend")
public final class ClearTempSignetJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    // Held by reference, so the removal edits the contract's own queue.
    public final UserContract userContract;

    public ClearTempSignetJob(UserContract userContract, kotlin.coroutines.Continuation<? super ClearTempSignetJob> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.userContract = userContract;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new ClearTempSignetJob(this.userContract, (kotlin.coroutines.Continuation) continuation);
    }

    // Builds a fresh job bound to the given continuation and runs its body at once, so the key is
    // already removed when this returns; the first argument is ignored.
    @Override
    public Object invoke(Object obj, Object obj2) {
        ClearTempSignetJob clearTempSignetJob = new ClearTempSignetJob(this.userContract, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        clearTempSignetJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.userContract.changeQueue.remove("io.society.miviVia.android.core.contracts.QrCreatorContract_TEMP_QR_FILE_KEY");
        return kotlin.Unit.INSTANCE;
    }
}
