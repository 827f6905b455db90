/*
 * Turns a Bitmap into JPEG bytes, either on the caller's thread or by handing
 * BitmapToBytesCoroutine to withContext on a dispatcher. The variants with a mask argument read it
 * bit by bit: bit 1 replaces the quality with 50, and in the async form bit 2 replaces the
 * dispatcher with Dispatchers.getDefault().
 */
package app.util3;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import app.listener2.AppHelpersKt;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapExtensionsKt {
    /**
     * Example: mask 3 ignores both i and the dispatcher argument and compresses at quality 50 on
     * the default dispatcher.
     */
    public static Object toBytesAsync(Bitmap bitmap, int i, CoroutineDispatcher coroutineDispatcher, Continuation continuation, int i2) {
        if ((i2 & 1) != 0) {
            i = 50;
        }
        // The default flag selects Dispatchers.getDefault(); otherwise the given dispatcher is used.
        return AppHelpersKt.withContext((i2 & 2) != 0 ? Dispatchers.getDefault() : coroutineDispatcher, new BitmapToBytesCoroutine(bitmap, i, null), continuation);
    }

    public static final byte[] toBytes(Bitmap bitmap, int i) {
        Intrinsics.checkNotNullParameter(bitmap, "<this>");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, i, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Intrinsics.checkNotNullExpressionValue(byteArray, "stream.toByteArray()");
        // The bitmap is recycled after compressing, so callers must not draw or reuse it
        // afterwards.
        bitmap.recycle();
        return byteArray;
    }

    public static byte[] toByteArray(Bitmap bitmap, int i, int i2) {
        return toBytesWithDefault(bitmap, i, i2);
    }

    public static byte[] toBytesWithDefault(Bitmap bitmap, int i, int i2) {
        if ((i2 & 1) != 0) {
            i = 50;
        }
        return toBytes(bitmap, i);
    }
}
