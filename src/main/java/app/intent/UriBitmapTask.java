/*
 * Coroutine body that decodes the image behind a URI into a bitmap. A zero width or height gives
 * null. It decodes with ImageDecoder on API 28 and up, or with MediaStore otherwise, then scales
 * to width×height when both are given or makes a plain copy when not. Failures other than a
 * missing ImageDecoder class leave unchecked through rethrow.
 */
package app.intent;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import logging.Logger2;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.miviVia.android.sdk.utils.BitmapUtils$getBitmap$4", f = "BitmapUtils.kt", l = {}, m = "invokeSuspend")
public final class UriBitmapTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // A null width or height means keep the decoded size, and 0 means reject; scaling needs both
    // to be non-null.
    public final Integer width;
    public final Integer height;
    public final ContentResolver resolver;
    public final Uri uri;

    public UriBitmapTask(final Integer width, final Integer height, final ContentResolver resolver, final Uri uri,
                         final Continuation<? super UriBitmapTask> continuation) {
        super(2, (Continuation) continuation);
        this.width = width;
        this.height = height;
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            kotlin.ResultKt.throwOnFailure(result);
            // The Integer is unboxed, so this compares values: width 0 with height null returns
            // null, while width 200 with height null gives a full-size bitmap.
            if (width != null && width == 0) {
                if (Logger2.level() > 0) {
                    Logger2.debug(null, "Returning Early width cannot equal 0");
                }
                return null;
            }
            if (height != null && height == 0) {
                if (Logger2.level() > 0) {
                    Logger2.debug(null, "Returning Early height cannot equal 0");
                }
                return null;
            }

            int sdk = Build.VERSION.SDK_INT;
            if (Logger2.level() > 0) {
                Logger2.debug(null, "Device: " + sdk + " Required: " + Build.VERSION_CODES.P);
            }
            // ImageDecoder was added in API 28 (P).
            if (sdk >= Build.VERSION_CODES.P){
                try {
                    final ImageDecoder.Source source = ImageDecoder.createSource(resolver, uri);
                    // Decodes at the image's own size. A decode IOException escapes through the
                    // outer catch instead of falling back to MediaStore.
                    final Bitmap originalBitmap = ImageDecoder.decodeBitmap(source);
                    final Bitmap newBimap;
                    if (width != null && height != null) {
                        if (Logger2.level() > 0) {
                            Logger2.debug(null, "Creating image that is W:" + width + " H:" + height);
                        }
                        // Aspect ratio isn't kept: a 400×300 image asked for 100×100 is squeezed,
                        // with filtering on. A negative size throws.
                        newBimap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
                    } else {
                        if (Logger2.level() > 0) {
                            Logger2.debug(null, "Creating image at Bitmap size");
                        }
                        // createBitmap(Bitmap) returns an immutable bitmap that may be the source
                        // object itself.
                        newBimap = Bitmap.createBitmap(originalBitmap);
                    }
                    return newBimap;
                } catch (NoClassDefFoundError e) {
                    // ImageDecoder is not available; fall back to MediaStore below.
                }
            }

                    // Reached below API 28 or when the ImageDecoder class is missing; decodes the
                    // full-size image through the resolver.
                    final Bitmap originalBitmap =
                            MediaStore.Images.Media.getBitmap(resolver, uri);
                    final Bitmap newBimap;
                    if (width != null && height != null) {
                        if (Logger2.level() > 0) {
                            Logger2.debug(null, "Creating image that is W:" + width + " H:" + height);
                        }
                        newBimap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
                    } else {
                        if (Logger2.level() > 0) {
                            Logger2.debug(null, "Creating image at Bitmap size");
                        }
                        newBimap = Bitmap.createBitmap(originalBitmap);
                    }
                    return newBimap;
        } catch (Throwable t) {
            // Checked exceptions such as IOException leave unchanged.
            throw rethrow(t);
        }
    }

    @Override
    public final Continuation<Unit> create(final Object value,
                                           final Continuation<?> continuation) {
        // Fresh instance per run, bound to the caller's continuation.
        return (Continuation<Unit>) (Continuation<?>) new UriBitmapTask(width, height, resolver, uri,
                (Continuation) continuation);
    }

    @Override
    public Object invoke(final Object coroutineScope,
                         final Object continuation) {
        // Runs the body at once; it has no suspension point, so the bitmap or null comes back
        // directly.
        return ((UriBitmapTask) (Continuation) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast rethrows the original throwable unchanged; callers write throw
        // rethrow(t) to satisfy the compiler.
        throw (T) thrown;
    }
}
