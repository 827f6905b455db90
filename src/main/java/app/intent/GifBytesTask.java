/*
 * Coroutine body that reads every byte of the image behind a URI. Content URIs are read through
 * the ContentResolver, and any other scheme is opened with java.net.URL. An OutOfMemoryError gives
 * a null result, while other throwables escape unchecked through rethrow.
 */
package app.intent;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import app.ui.AppUtils;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import logging.Logger2;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.miviVia.android.sdk.utils.BitmapUtilsKt$getGifBytes$2", f = "BitmapUtils.kt", l = {}, m = "invokeSuspend")
public final class GifBytesTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Uri uri;
    public final Context context;

    public GifBytesTask(final Uri uri, final Context context, final Continuation<? super GifBytesTask> continuation) {
        super(2, (Continuation) continuation);
        this.uri = uri;
        this.context = context;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            kotlin.ResultKt.throwOnFailure(result);
            byte[] gifBytes = null;
            try {
                final Uri imgUri = uri;
                if (Logger2.level() > 0) {
                    Logger2.debug(null, imgUri.toString());
                }

                // The scheme must equal "content" exactly; file and http URIs, and a null scheme,
                // take the URL branch.
                if (Intrinsics.areEqual(uri.getScheme(), "content")) {
                    if (Logger2.level() > 0) {
                        Logger2.debug(null, "Starts with content");
                    }
                    final ContentResolver contentResolver = context.getContentResolver();
                    Intrinsics.checkNotNullExpressionValue(contentResolver, "context.contentResolver");
                    final Uri uri1 = uri;
                    Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
                    Intrinsics.checkNotNullParameter(uri1, "uri");
                    // openInputStream can return null, which the next step turns into an empty
                    // array.
                    final InputStream inputStream = contentResolver.openInputStream(uri1);
                    try {
                        // The stream is read to its end. A null stream yields an empty array, not
                        // null.
                        final byte[] buffer = inputStream == null ? new byte[0] : AppUtils.readAllBytes(inputStream);
                        gifBytes = buffer;
                    } finally {
                        // Runs even when reading throws, so the stream is closed on every path.
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                } else {
                    // Blocking read of the whole resource into memory. A URI string without a
                    // known protocol makes the URL constructor throw.
                    gifBytes = kotlin.io.TextStreamsKt.readBytes(new java.net.URL(uri.toString()));
                }
            } catch (OutOfMemoryError e){
                final Uri imgUri = uri;
                if (Logger2.level() > 0) {
                    Logger2.error(e, "getGifImage OOM: "+imgUri);
                }
            }
            return gifBytes;
        } catch (Throwable t) {
            // IOException and other throwables leave unchanged, without a throws clause.
            throw rethrow(t);
        }

    }

    @Override
    public final Continuation<Unit> create(final Object value,
                                           final Continuation<?> continuation) {
        // Fresh instance per run, bound to the caller's continuation.
        return (Continuation<Unit>) (Continuation<?>) new GifBytesTask(uri, context, (Continuation) continuation);
    }

    @Override
    public Object invoke(final Object coroutineScope,
                         final Object continuation) {
        // Runs the body at once; it has no suspension point, so the bytes or null come back
        // directly.
        return ((GifBytesTask) (Continuation) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is. The RuntimeException
        // return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
