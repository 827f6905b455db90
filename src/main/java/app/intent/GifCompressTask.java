package app.intent;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import logging.Logger2;

/**
 * compressImageFile's branch for GIFs: a GIF is kept as it is (re-encoding would drop its
 * animation). Its bytes (read as GifBytesTask reads them) go to a file in the cache directory;
 * with copy set they are copied on to destPath and destPath is returned, otherwise the cache
 * file's path, or "" when nothing was written.
 */
public final class GifCompressTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final Uri uri;
    public final boolean copy;
    public final String destPath;

    public GifCompressTask(final Context context, final Uri uri, final boolean copy, final String destPath,
                           final Continuation<? super GifCompressTask> continuation) {
        super(2, (Continuation) continuation);
        this.context = context;
        this.uri = uri;
        this.copy = copy;
        this.destPath = destPath;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        String file = "";
        try {
            byte[] bytes = (byte[]) new GifBytesTask(uri, context, null).invokeSuspend(Unit.INSTANCE);
            File outputDir = context.getCacheDir();
            if (!outputDir.exists()) {
                outputDir.mkdir();
            }
            File tmpFile = new File(outputDir, "IMG_" + System.currentTimeMillis() + ".gif");
            if (bytes != null) {
                try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                    fos.write(bytes);
                }
            }
            if (tmpFile.exists() && tmpFile.length() > 0L) {
                file = copy ? "" : tmpFile.getAbsolutePath();
                if (copy) {
                    kotlin.io.FilesKt.copyTo(tmpFile, new File(destPath), true, 8 * 1024);
                    tmpFile.delete();
                    file = destPath;
                }
            }
        } catch (Exception e) {
            if (Logger2.level() > 0) {
                Logger2.log(e, "GIF copy failed for " + uri);
            }
        }
        return file;
    }

    @Override
    public final Continuation<Unit> create(final Object value, final Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation<?>) new GifCompressTask(context, uri, copy, destPath, (Continuation) continuation);
    }

    @Override
    public Object invoke(final Object coroutineScope, final Object continuation) {
        return ((GifCompressTask) (Continuation) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
