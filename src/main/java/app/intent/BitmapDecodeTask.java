/*
 * Decodes a byte array into a Bitmap as a coroutine body that takes a scope and a continuation.
 * The coroutine runtime calls create to get a fresh instance bound to a new continuation. invoke
 * builds its own instance and runs invokeSuspend at once with Unit. The body has no suspension
 * point, so invokeSuspend returns the decoded Bitmap directly.
 */
package app.intent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.society.miviVia.android.sdk.utils.BitmapUtils$fromByteArrayAsync$2", f = "BitmapUtils.kt", l = {}, m = "invokeSuspend")
public final class BitmapDecodeTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final byte[] bytes;

    // Arity 2 matches the (scope, continuation) pair that invoke receives; every copy made by
    // create or invoke refers to the same bytes array.
    public BitmapDecodeTask(byte[] bytes, kotlin.coroutines.Continuation<? super BitmapDecodeTask> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.bytes = bytes;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new BitmapDecodeTask(this.bytes, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) continuation;
        return new BitmapDecodeTask(this.bytes, completion).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure carried by a failed resumption result before any decoding starts.
        kotlin.ResultKt.throwOnFailure(result);
        byte[] byteArray = this.bytes;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(byteArray, "byteArray");
        // decodeByteArray returns null for bytes it cannot decode, and so does the task.
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        return decodeByteArray;
    }
}
