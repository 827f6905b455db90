/*
 * Checks a video's duration against a limit, turns its URI into a file path, and compresses that
 * file with Mp4Composer into an empty cache file. The two URI entry points call checkVideoDuration
 * first and start compressVideo only from a true result. compress does the same for attached items
 * before a send, without a duration check. compressVideo stores the composer in compression and
 * attaches a VideoCompressionListener that holds this instance. The listener reports through
 * callback, adds the chosen file to readyPaths and clears compression when the job ends.
 */
package app.content;
import com.daasuu.mp4compose.FillMode;
import com.daasuu.mp4compose.composer.Mp4Composer;
import timber.log.Timber;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.io.CloseableKt;
import kotlin.Unit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Size;

import app.util.Strings;
import app.contracts.ExceptionMessages;
import app.intent.CacheHelper;
import app.ui.AndroidUtils;
import app.util2.RelativeTime;
import io.society.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Provides an API for video compression
 */
public final class VideoCompressor {

    // currently running compression, if any
    public Mp4Composer compression;

    /**
     * Receives every progress update, message and finished item from this compressor and from its
     * listeners.
     */
    public final CompressionCallback callback;

    /** The files this compressor has handed on as ready videos (the compressed output, or the original when smaller). */
    public final java.util.Set<String> readyPaths = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public VideoCompressor(final CompressionCallback callback) {
        this.callback = callback;
    }

    /**
     * Deletes a cache-managed file by path; the listener logs the boolean result.
     */
    public final boolean deleteFile(final String path) {
        return CacheHelper.INSTANCE.deleteFile(path);
    }

    /**
     * Reads the video's duration and reports through checkResult whether it is within maxDuration
     * seconds. When it is too long, or the later step throws, the source is deleted if
     * deleteOriginal is set and a message is shown.
     */
    public final void checkVideoDuration(final Context context, final int maxDuration, final boolean deleteOriginal, final Uri uri, final Function1<? super Boolean, Unit> checkResult) {
        boolean tooLong = false;
        try {
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                final String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                if (Timber.treeCount() > 0) {
                    Timber.d((Throwable) null, "VIDEO DURATION = " + time + " (<- if this is null it is set to 999_999 putting it above what is allowed)");
                }

                // An unknown duration counts as 999,999 ms, which fails any limit of 998 seconds
                // or less.
                final long timeInMilliseconds = time == null ? 999_999L : Long.parseLong(time);
                // The limit allows up to the next whole second: with maxDuration 60 the threshold
                // is 61,000 ms, so 60,999 ms passes and 61,000 ms fails.
                tooLong = timeInMilliseconds >= TimeUnit.SECONDS.toMillis(maxDuration + 1);
            } finally {
                retriever.release();
            }
        }
        catch (Exception e) {

            // If the metadata cannot be read, the video is treated as short enough and allowed
            // through.
            if (Timber.treeCount() > 0) {
                Timber.d((Throwable) null, ExceptionMessages.withException("VIDEO DURATION = ", e));
            }
        }

        final String fileToBeDeleted = uri.getPath();
        try {
            if (tooLong) {
                if (deleteOriginal) {
                    deleteFile(fileToBeDeleted);
                }

                // maxDuration is converted to milliseconds for formatting the limit shown in the
                // message.
                final String timeString = RelativeTime.format(maxDuration * 1000, 1, false, false);
                callback.showMessage(context.getString(R.string.video_duration_above_threshold, timeString));

                checkResult.invoke(false);
            }
            else {
                checkResult.invoke(true);
            }
        }
        catch (Exception e) {
            // Any exception here, including one thrown by checkResult itself, ends in the generic
            // message and a false result.
            if (deleteOriginal) {
                deleteFile(fileToBeDeleted);
            }
            callback.showMessageRes(R.string.getting_video_data);
            checkResult.invoke(false);
        }
    }

    /**
     * Entry point that uses the URI's path directly as the source file. After the duration check
     * passes, it compresses that file under a timestamped name into a new temp file.
     */
    public final void compressVideoUri(final boolean deleteOriginal, final Context appContext, final int duration, final Uri uri) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        Intrinsics.checkNotNullParameter(uri, "uriForCompression");

        final Function1<Boolean, Unit> durationCheck = new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(final Boolean valid) {
                if (valid) {
                    final String path = uri.getPath();
                    Intrinsics.checkNotNull(path);
                    compressVideo(VideoCompressor.this, deleteOriginal,
                                  path,
                                  Strings.concat("Acme_Video_", System.currentTimeMillis()),
                                  createTempOutputFile(VideoCompressor.this, appContext));
                }

                return Unit.INSTANCE;
            }
        };
        checkVideoDuration(appContext, duration, deleteOriginal, uri, durationCheck);
    }

    /**
     * Entry point for a content URI. After the duration check, it resolves a real file path and
     * compresses it under the name the resolver reports for the URI.
     */
    public final void compressContentUri(final boolean deleteOriginal, final Context appContext, final int duration, final Uri contentUri) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        Intrinsics.checkNotNullParameter(contentUri, "uriForCompression");

        final Function1<Boolean, Unit> durationCheck = new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(final Boolean valid) {
                try {
                    String contentPath2 = "";

                    if (valid) {
                        try {
                            final ContentResolver contentResolver = appContext.getContentResolver();
                            Cursor cursor = null;

                            try {
                                String contentPath1;
                                try {
                                    // First tries the "_data" column for a direct file path; a
                                    // null cursor leaves the path blank, so nothing is compressed.
                                    cursor = contentResolver.query(contentUri, new String[] {"_data"}, null, null, null);
                                    if (cursor != null) {
                                        final int columnIndex = cursor.getColumnIndexOrThrow("_data");
                                        cursor.moveToFirst();
                                        contentPath1 = cursor.getString(columnIndex);
                                        // A null column value fails this check and, like any other
                                        // exception in the lookup such as an empty cursor, falls
                                        // through to copying the content.
                                        Intrinsics.checkNotNullExpressionValue(contentPath1, "{\n                    va\u2026Index)\n\n                }");
                                    }
                                    else {
                                        contentPath1 = "";
                                    }
                                }
                                catch (Exception e) {
                                    // no readable path column, so copy the content into the app's data folder
                                    contentPath1 = appContext.getApplicationInfo().dataDir +
                                        File.separator +
                                        System.currentTimeMillis();

                                    final File file = new File(contentPath1);

                                    final InputStream inputStream = contentResolver.openInputStream(contentUri);

                                    if (inputStream != null) {
                                        try {
                                            final FileOutputStream outputStream = new FileOutputStream(file);
                                            try {
                                                final byte[] buf = new byte[4096];
                                                int len;

                                                // Copies in 4 KB chunks until read returns -1 or 0.
                                                // Each stream is closed through closeFinally on both
                                                // the normal and the failing path.
                                                while ((len = inputStream.read(buf)) > 0) {
                                                    outputStream.write(buf, 0, len);
                                                }
                                            } catch (Throwable error) {
                                                CloseableKt.closeFinally(outputStream, error);
                                                throw error;
                                            }
                                            CloseableKt.closeFinally(outputStream, null);
                                        } catch (Throwable error) {
                                            CloseableKt.closeFinally(inputStream, error);
                                            throw error;
                                        }

                                        CloseableKt.closeFinally(inputStream, null);
                                    }

                                    contentPath1 = file.getAbsolutePath();
                                    Intrinsics.checkNotNullExpressionValue(contentPath1, "file.absolutePath");
                                }

                                contentPath2 = contentPath1;
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            // An IllegalArgumentException from resolving or copying is shown to
                            // the user and leaves the path blank, so the blank check below skips
                            // compression.
                            callback.showMessage(e.getMessage() != null
                                ? e.getMessage()
                                : "Error cannot access folder please move to downloads or movies folder."
                            );
                        }

                        if (!kotlin.text.StringsKt.isBlank(contentPath2)) {
                            compressVideo(VideoCompressor.this, deleteOriginal,
                                          contentPath2,
                                          AndroidUtils.queryDisplayName(contentUri, appContext.getContentResolver()),
                                          createTempOutputFile(VideoCompressor.this, appContext));
                        }
                    }

                    return Unit.INSTANCE;
                } catch (Throwable t) {
                    // Checked exceptions, for instance from the file copy, escape invoke unchanged
                    // through sneakyThrow.
                    throw sneakyThrow(t);
                }
            }
        };
        checkVideoDuration(appContext, duration, deleteOriginal, contentUri, durationCheck);
    }

    /**
     * Compresses, before a send, the attached videos that have not been through this compressor: an
     * item whose video part names a file (a path, not the video's bytes) that is not one of
     * readyPaths leaves the list, and its compressed copy comes back through the callback's
     * onVideoReady as a new item. The originals are kept.
     */
    public final void compress(final java.util.List<app.message.BodyPartItem> parts, final Context context) {
        Intrinsics.checkNotNullParameter(parts, "parts");
        Intrinsics.checkNotNullParameter(context, "context");
        // Iterates a copy so items can be removed from parts during the loop.
        for (final app.message.BodyPartItem item : new java.util.ArrayList<>(parts)) {
            app.message2.BodyPart video = null;
            for (final app.message2.BodyPart part : item.listOfParts) {
                if (part.isVideo()) {
                    video = part;
                    break;
                }
            }
            // Only the first video part counts; items flagged large, or whose video has no
            // content, are left in the list untouched.
            if (video == null || video.content == null || item.isLargeVideo()) {
                continue;
            }
            final String path = new String(video.content, kotlin.text.Charsets.UTF_8);
            final File file = new File(path);
            // Paths already in readyPaths came from a completed job, which stops a returned item
            // from being compressed a second time.
            if (!file.isFile() || readyPaths.contains(path)) {
                continue;
            }
            parts.remove(item);
            // Each item starts its own composer with deleteOriginal false, and compression then
            // refers to the last one started.
            compressVideo(this, false, path, item.getName(), createTempOutputFile(this, context));
        }
    }

    /**
     * Makes an empty output file in the cache directory, named after the current milliseconds, and
     * replaces any file of that name. A failed create is only printed, and the File is returned
     * anyway.
     */
    public static final File createTempOutputFile(final VideoCompressor compressor, final Context appContext) {
        final String fileName = System.currentTimeMillis() + "_COMPRESSED.mp4";
        final File compressedVideo = new File(appContext.getCacheDir(), fileName);

        if (compressedVideo.exists()) {
            compressedVideo.delete();
        }

        try {
            compressedVideo.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return compressedVideo;
    }

    public static final void compressVideo(
        final VideoCompressor compressor,
        final boolean deleteOriginal,
        final String originalPath,
        final String originalFileName,
        final File contentFile) {
        try {
            final String outPutVideo = contentFile.getPath();

            // When the rotation tag is missing or cannot be parsed, 90 stays in effect and the
            // output is portrait.
            int rotation = 90;
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            ContentSize inputSize;
            try {
                retriever.setDataSource(originalPath);
                try {
                    Integer rotate = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    Intrinsics.checkNotNullExpressionValue(rotate, "{\n                Intege\u2026_ROTATION))\n            }");
                    rotation = rotate.intValue();
                } catch (Exception e) { }

                Integer origWidth;
                Integer origHeight;
                try {
                    origWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    origHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                    if (Timber.treeCount() > 0) {
                        Timber.d((Throwable) null, "returnCompressionSize W:" + origWidth + " H:" + origHeight + ' ' + rotation);
                    }

                    ContentSize size = null;

                    // Output size depends only on rotation: 0 or 180 gives LANDSCAPE, 90 or 270
                    // gives PORTRAIT, and any other value gives SQUARE. Width and height matter
                    // only in that an unreadable one selects the fallback below.
                    switch (rotation) {
                        case 0:
                        case 180:
                            size = ContentSize.LANDSCAPE;
                            break;
                        case 90:
                        case 270:
                            size = ContentSize.PORTRAIT;
                            break;
                        default:
                            size = ContentSize.SQUARE;
                    }

                    if (Timber.treeCount() > 0) {
                        Timber.d((Throwable) null, "returnCompressionSize returning = " + size);
                    }

                    inputSize = size;
                } catch (Exception e) {
                    // An unreadable width or height, where Integer.valueOf gets null or bad text,
                    // falls back to PORTRAIT regardless of rotation.
                    final ContentSize size = ContentSize.PORTRAIT;

                    if (Timber.treeCount() > 0) {
                        Timber.d(e, "returnCompressionSize catch returning = " + size);
                    }

                    inputSize = size;
                }
            } finally {
                retriever.release();
            }

            // Resets the shown progress to 0 before the new job reports any.
            compressor.callback.setProgress(0);

            Mp4Composer compressionObj = new Mp4Composer(originalPath, outPutVideo);
            // The ContentSize's width and height bound the output, and PRESERVE_ASPECT_FIT scales
            // the video inside them without cropping. The video bitrate is set to 1,500,000 bits
            // per second.
            compressionObj.size(inputSize.width, inputSize.height);
            compressionObj.videoBitrate(1_500_000);
            compressionObj.fillMode(FillMode.PRESERVE_ASPECT_FIT);
            // The listener gets this call's paths and flag and reports back to the same
            // compressor.
            compressionObj.listener(new VideoCompressionListener(compressor, deleteOriginal, originalPath, originalFileName, outPutVideo));

            Mp4Composer compression = compressionObj;
            // Set before start, so this assignment cannot overwrite the listener's reset to null
            // when the job ends.
            compressor.compression = compression;
            // start() runs the composer on its own single thread, once.
            compression.start();
        } catch (Throwable t) {
            // Any failure before start, including one from reading metadata, propagates to the
            // caller unchanged.
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Never returns; callers write throw sneakyThrow(t) only so the compiler sees the branch
        // end.
        throw (T) thrown;
    }
}
