/*
 * Coroutine body used by toBytesAsync: it captures a bitmap and a JPEG quality, and when run it
 * compresses the bitmap into a byte array and recycles it. invoke and create each build a fresh
 * instance bound to the given continuation, and invoke then runs invokeSuspend at once with Unit.
 * The body has no suspension point, so the work finishes in one step on the dispatcher withContext
 * chose.
 */
package app.util3;

import android.graphics.Bitmap;

import kotlin.Unit;

import app.ui.AppUtils;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "io.society.miviVia.android.sdk.extensions.BitmapExtensionsKt$toBytesAsync$2", f = "BitmapExtensions.kt", l = {}, m = "invokeSuspend")
public final class BitmapToBytesCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super byte[]>, Object> {
    public final Bitmap $this_toBytesAsync;
    // Passed to Bitmap.compress, which expects a value from 0 to 100.
    public final int $quality;

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(CoroutineScope coroutineScope2, Continuation<? super byte[]> continuation) {
        // A new instance per call pairs the same bitmap and quality with the new continuation and
        // leaves this one unchanged.
        BitmapToBytesCoroutine bitmapToBytesCoroutine = new BitmapToBytesCoroutine(this.$this_toBytesAsync, this.$quality, (Continuation) continuation);
        return bitmapToBytesCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    public BitmapToBytesCoroutine(Bitmap bitmap, int i, Continuation<? super BitmapToBytesCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.$this_toBytesAsync = bitmap;
        this.$quality = i;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new BitmapToBytesCoroutine(this.$this_toBytesAsync, this.$quality, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        this.$this_toBytesAsync.compress(Bitmap.CompressFormat.JPEG, this.$quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Intrinsics.checkNotNullExpressionValue(byteArray, "stream.toByteArray()");
        // Recycling comes after the bytes are copied out, so the caller's bitmap is unusable once
        // this returns.
        this.$this_toBytesAsync.recycle();
        return byteArray;
    }
}
