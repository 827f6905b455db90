/*
 * Body of the coroutine that compressImageFile runs on the IO dispatcher for non-GIF images. It
 * reads the image size from the file behind the URI, decodes a sampled bitmap through
 * decodeBitmapFromUri, scales it down when a side passes 1024, and writes it to a timestamped file
 * in the cache directory. With copy set, that file is copied to destPath and then deleted. The
 * result is the written path, destPath, or "" when anything fails.
 */
package app.intent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import app.listener2.AppHelpersKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import io.society.miviVia.android.sdk.utils.ImageFit;
import logging.Logger2;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.miviVia.android.sdk.utils.BitmapUtilsKt$compressImageFile$2", f = "BitmapUtils.kt", l = {}, m = "invokeSuspend")
public final class CompressImageTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Uri uri;
    public final Context context;
    public final boolean copy;
    public final String destPath;

    // The continuation is handed to SuspendLambda with arity 2, matching invoke(scope,
    // continuation).
    public CompressImageTask(final Uri uri, final Context context, final boolean copy,
                             final String destPath, final Continuation<? super CompressImageTask> continuation) {
        super(2, (Continuation) continuation);
        this.uri = uri;
        this.context = context;
        this.copy = copy;
        this.destPath = destPath;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ImageFit scaleType = ImageFit.FIT;
        // Sits before the try, so a failed resume result is rethrown to the caller rather than
        // turned into "".
        kotlin.ResultKt.throwOnFailure(result);
        Bitmap newBimap;
        File tmpFile;
        String destinationFilePath = "";
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // toFile accepts only file-scheme URIs; a content URI throws here, and the outer catch
            // makes the result "".
            File imageFile = androidx.core.net.UriKt.toFile(uri);
            // Bounds-only decode: outWidth and outHeight are filled, or set to -1 when the file
            // cannot be decoded.
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            if (Logger2.level() > 0) {
                Logger2.debug(null, "Image: W:" + outWidth + ", H:" + outHeight);
            }
            Pair<Integer, Integer> bounds = new Pair<>(outWidth, outHeight);
            // height takes the file's width and width takes its height; both values feed the
            // sampling and scaling below.
            int height = bounds.getFirst();
            int width = bounds.getSecond();

            try {
                // This full decode only feeds the debug log; its failures are printed and ignored.
                Bitmap bm = BitmapUtils.decodeBitmapFromUri(context, uri, null);
                if (Logger2.level() > 0) {
                    Logger2.debug(null, "original bitmap height"+(bm == null ? null : new Integer(bm.getHeight()))+" width"+(bm == null ? null : new Integer(bm.getWidth())));
                }
                if (Logger2.level() > 0) {
                    Logger2.debug(null, "Dynamic height"+height+" width"+width);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            // Second bounds-only read, this time through the content resolver; it fills srcWidth
            // and srcHeight and returns no bitmap.
            BitmapUtils.decodeBitmapFromUri(context, uri, decodeOptions);
            decodeOptions.inJustDecodeBounds = false;
            int srcWidth = decodeOptions.outWidth;
            int srcHeight = decodeOptions.outHeight;
            // Sample down so the decoded bitmap is about the target size
            decodeOptions.inSampleSize = (float) srcWidth / srcHeight > (float) width / height
                    ? srcWidth / width : srcHeight / height;
            // For a 4000×3000 file, width is 3000 and height is 4000, so 1.33 > 0.75 picks 4000 /
            // 3000 = 1; a 4000×1000 file picks 4. The decoder rounds the sample down to a power of
            // two.
            Bitmap bitmap = BitmapUtils.decodeBitmapFromUri(context, uri, decodeOptions);

            // Scaling happens only when a decoded side exceeds 1024; smaller bitmaps are written
            // as decoded.
            if (bitmap != null && (bitmap.getWidth() > 1024 ||bitmap.getHeight() > 1024)){
                bitmap = AppHelpersKt.scaleBitmap(bitmap, width, height, scaleType);
            }
            newBimap = bitmap;
            final File outputDir = new File(String.valueOf(context.getCacheDir()));
            if (!outputDir.exists()) {
                outputDir.mkdir();
            }
            // Two calls within the same second share this name, and the later write replaces the
            // earlier file.
            tmpFile = new File(outputDir, "IMG_" + BitmapUtils.timeStamp() + ".jpeg");
            try {
                final FileOutputStream fos = new FileOutputStream(tmpFile);
                if (newBimap != null){
                    // The bytes are PNG despite the .jpeg name, and Android ignores the quality
                    // argument for PNG. A null bitmap leaves an empty file.
                    newBimap.compress(Bitmap.CompressFormat.PNG, AppHelpersKt.getCompressionQuality(tmpFile), fos);
                }
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String file = "";
            // An empty or missing file counts as failure and leaves file as "".
            if (tmpFile.exists() && tmpFile.length() > 0L) {
                file = tmpFile.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(file, "tmpFile.absolutePath");
                if (copy) {
                    final File destFile = new File(destPath);
                    // Overwrites any file at destPath using an 8 KiB buffer; a failure here goes
                    // to the outer catch.
                    kotlin.io.FilesKt.copyTo(tmpFile, destFile, true, 8 * 1024);
                    if (Logger2.level() > 0) {
                        Logger2.debug(null, "copied file "+destFile.getAbsolutePath());
                    }
                    // The temporary file is removed only after a copy; without copy it stays and
                    // its path is returned.
                    final boolean deleted = tmpFile.delete();
                    if (Logger2.level() > 0) {
                        Logger2.debug(null, "Delete temp file "+deleted);
                    }
                }
            }
            if (newBimap != null){
                // Frees the pixel memory; the bitmap can't be drawn after this.
                newBimap.recycle();
            }
            // With copy set, destPath is returned once the file was written and copied; else "".
            if (copy && !file.isEmpty()){
                destinationFilePath = destPath;
            } else {
                destinationFilePath = file;
            }
        } catch (Throwable t){
            t.printStackTrace();
        }
        return destinationFilePath;

    }

    // Builds a fresh instance bound to the given continuation, so each run has its own state.
    @Override
    public final Continuation<Unit> create(final Object value,
                                           final Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation<?>) new CompressImageTask(uri, context, copy,
                destPath, (Continuation) continuation);
    }

    // Entry point for withContext: creates the instance and runs the body at once. The body has no
    // suspension point, so the path is returned directly.
    @Override
    public Object invoke(final Object coroutineScope,
                         final Object continuation) {
        return ((CompressImageTask) (Continuation) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
