/*
 * Receives Mp4Composer callbacks for one compression job and turns them into results on the owning
 * VideoCompressor. Progress goes to the compressor's callback as a percent. Failure and cancel
 * delete the output file, and the source when deleteOriginal is set, before reporting. Completion
 * picks the smaller of source and output, builds a message item with a thumbnail, records the path
 * in readyPaths and hands the item on. Each of these three end callbacks finishes by clearing
 * compressor.compression.
 */
package app.content;
import com.daasuu.mp4compose.composer.Mp4Composer;
import timber.log.Timber;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import app.util.Strings;
import app.intent.CacheHelper;
import app.message.BodyPartItem;
import app.message2.BodyPart;
import app.ui.StringConcat;
import app.util3.BitmapExtensionsKt;
import io.society.R;

import java.io.File;

/** Reports the progress and result of a video compression to its {@link VideoCompressor}. */
public final class VideoCompressionListener implements Mp4Composer.Listener {

    public final VideoCompressor compressor;
    /**
     * When true, the source file is deleted through CacheHelper once the job ends, whether it
     * failed, was cancelled or completed.
     */
    public final boolean deleteOriginal;
    public final String originalPath;
    public final String fileName;
    /**
     * Path of the empty cache file the composer writes into; it is deleted on failure or cancel,
     * and also when the source turns out smaller.
     */
    public final String compressedPath;

    public VideoCompressionListener(final VideoCompressor compressor, final boolean deleteOriginal, final String originalPath, final String fileName, final String compressedPath) {
        this.compressor = compressor;
        this.deleteOriginal = deleteOriginal;
        this.originalPath = originalPath;
        this.fileName = fileName;
        this.compressedPath = compressedPath;
    }

    /**
     * Logs the currently written video time.
     * @param time the written video time
     */
    @Override
    public void onCurrentWrittenVideoTime(final long time) {
        if (Timber.treeCount() > 0) {
            Timber.d((Throwable) null, Strings.concat("onCurrentWrittenVideoTime = ", time));
        }
    }

    /**
     * Called when compression has failed.
     * May be used to update ui
     * @param exception the exception that occurred
     */
    @Override
    public void onFailed(final Exception exception) {

        if (Timber.treeCount() > 0) {
            Timber.e(exception, "onFailed()");
        }

        // A null source path throws here, before any cleanup or reporting.
        Intrinsics.checkNotNullParameter(originalPath, "originalPath");
        if (deleteOriginal) {
            CacheHelper.INSTANCE.deleteFile(originalPath);
        }
        compressor.deleteFile(compressedPath);

        // Falls back to the literal "FAILED" when there is no exception or it has no message.
        compressor.callback.showError(exception != null && exception.getMessage() != null ? exception.getMessage() : "FAILED");

        compressor.compression = null;
    }

    /**
     * Called to update compression progress
     * @param progress value between 0 and 1
     */
    @Override
    public void onProgress(final double progress) {
        if (Timber.treeCount() > 0) {
            Timber.d((Throwable) null, "onProgress = " + progress);
        }
        // Progress arrives as a fraction; for example 0.427 × 100 = 42.7, which truncates to 42
        // percent.
        compressor.callback.setProgress((int) (progress * 100));
    }

    /**
     * Called when compression has been canceled
     * May be used to update ui
     */
    @Override
    public void onCanceled() {

        if (Timber.treeCount() > 0) {
            Timber.d((Throwable) null, "onCanceled");
        }

        Intrinsics.checkNotNullParameter(originalPath, "originalPath");
        if (deleteOriginal) {
            CacheHelper.INSTANCE.deleteFile(originalPath);
        }
        compressor.deleteFile(compressedPath);

        compressor.callback.showMessageRes(R.string.video_compression_cancelled);

        compressor.compression = null;
    }

    /**
     * Called when compression has completed successfully.
     * May be used to update ui
     */
    @Override
    public void onCompleted() {
        if (Timber.treeCount() > 0) {
            Timber.d((Throwable) null, "onCompleted()");
        }

        String path;

        // A null or blank output path leaves nothing to compare, so the source is sent as is.
        if (compressedPath == null || kotlin.text.StringsKt.isBlank(compressedPath)) {

            if (Timber.treeCount() > 0) {
                Timber.d((Throwable) null, StringConcat.concatWithBool(
                    "videoCompressionSuccess using original file cause compression failed. Deleting unused compressed ", compressor.deleteFile(compressedPath)));
            }

            path = originalPath;
        }
        else {
            final File originalFile = new File(originalPath);
            final File compressedFile = new File(compressedPath);

            if (Timber.treeCount() > 0) {
                Timber.d((Throwable) null, Strings.concat("videoCompressionSuccess Original ", originalFile.length()));
            }

            if (Timber.treeCount() > 0) {
                Timber.d((Throwable) null, Strings.concat("videoCompressionSuccess Compressed ", compressedFile.length()));
            }

            // The source is kept only when strictly smaller. For example, an 8 MB source and a 3
            // MB output send the output, and equal sizes also send the output.
            if (originalFile.length() < compressedFile.length()) {

                final boolean deleted = compressor.deleteFile(compressedPath);
                if (Timber.treeCount() > 0) {
                    Timber.d((Throwable) null, StringConcat.concatWithBool(
                        "videoCompressionSuccess using original file cause it is smaller. Deleting unused compressed ", deleted));
                }

                path = originalPath;
            }
            else {
                if (Timber.treeCount() > 0) {
                    Timber.d((Throwable) null, "videoCompressionSuccess using compressed file cause it is smaller");
                }
                path = compressedPath;
            }
        }

        final File file = new File(path);

        final Bitmap createVideoThumbnail = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        // When no thumbnail can be made, the part carries an empty byte array instead of null.
        final byte[] thumbnailBytes = createVideoThumbnail != null ? BitmapExtensionsKt.toByteArray(createVideoThumbnail, 0, 1) : null;

        final Pair pair = new Pair("10", file.getPath());
        final Pair pair1 = new Pair("2", thumbnailBytes == null ? new byte[0] : thumbnailBytes);

        // The item is named after fileName and holds two parts: the chosen path under key "10" and
        // the thumbnail bytes under key "2".
        final BodyPartItem videoItem = new BodyPartItem(
                fileName,
                java.util.Arrays.asList(new BodyPart((String) pair.getFirst(), (String) pair.getSecond()), new BodyPart((String) pair1.getFirst(), (byte[]) pair1.getSecond()))
        );

        // Recorded before the callback, so a later VideoCompressor.compress over items that
        // include this file leaves it alone instead of compressing it again.
        compressor.readyPaths.add(file.getPath());
        compressor.callback.onVideoReady(videoItem);

        // The source is deleted only after the item has been handed on.
        Intrinsics.checkNotNullParameter(originalPath, "originalPath");
        if (deleteOriginal) {
            CacheHelper.INSTANCE.deleteFile(originalPath);
        }

        compressor.compression = null;
    }
}
