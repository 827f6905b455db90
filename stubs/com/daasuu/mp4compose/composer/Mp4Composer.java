// Stand-in for com.daasuu.mp4compose.composer.Mp4Composer (the Mp4Composer library, served by no
// registry): the builder the chat's VideoCompressor uses. It does not re-encode: on a background
// thread it copies the source video to the destination, reporting progress by the bytes copied,
// then completion; cancel() stops the copy and reports it cancelled. Size, bitrate and fill mode are
// kept but not applied.
package com.daasuu.mp4compose.composer;

import com.daasuu.mp4compose.FillMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Mp4Composer {

    /** What the composer reports while and after it works. */
    public interface Listener {
        /** @param progress between 0 and 1 */
        void onProgress(double progress);

        void onCurrentWrittenVideoTime(long timeUs);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private int width = -1;
    private int height = -1;
    private int bitrate = -1;
    private FillMode fillMode = FillMode.PRESERVE_ASPECT_FIT;
    private Listener listener;
    private ExecutorService executorService;
    private volatile boolean canceled;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Mp4Composer videoBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public Mp4Composer fillMode(FillMode fillMode) {
        this.fillMode = fillMode;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the work on its own single thread; a second start while one runs does nothing. */
    public Mp4Composer start() {
        if (executorService != null) {
            return this;
        }
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(this::copy);
        return this;
    }

    public void cancel() {
        canceled = true;
    }

    private void copy() {
        File source = new File(srcPath);
        long total = source.length();
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (canceled) {
                    break;
                }
                out.write(buffer, 0, read);
                done += read;
                if (listener != null && total > 0) {
                    listener.onProgress((double) done / total);
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailed(e);
            }
            executorService.shutdown();
            return;
        }
        if (listener != null) {
            if (canceled) {
                listener.onCanceled();
            } else {
                listener.onCompleted();
            }
        }
        executorService.shutdown();
    }
}
