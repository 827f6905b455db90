package app.video;

import android.media.MediaDataSource;



import kotlin.jvm.internal.Intrinsics;

/**
 * Serves a video held in memory to the media framework.
 */
public final class ByteArrayMediaDataSource extends MediaDataSource {
    public static final int MIN_POSITION = 0;
    public final byte[] bytes;

    public volatile boolean closed;

    public VideoLoadCallback listener;
    public Runnable closeTask;

    /**
     * Set once downloadRunnable has been started, so that it starts once per data source.
     */
    public boolean downloadStarted;

    /**
     * The whole video is already in memory, so its download completes at once: the listener is
     * told of success, or of an error when there is nothing to play.
     */
    public final Runnable downloadRunnable = this::completeDownload;

    private void completeDownload() {
        VideoLoadCallback callback = listener;
        if (callback == null) {
            return;
        }
        if (bytes.length > 0) {
            callback.onSuccess();
        } else {
            callback.onError(new IllegalStateException("The video has no content"));
        }
    }


    /**
     * The callback and int arguments are ignored, so listener starts null.
     */
    public ByteArrayMediaDataSource(byte[] bArr, VideoLoadCallback videoLoadCallback, int i) {
        this.bytes = bArr;
        this.listener = null;
        this.closeTask = this::close;
    }

    public synchronized void close() {

    }

    public synchronized long getSize() {
        long length;
        byte[] bArr = this.bytes;
        // Locks the array too, the same way readAt does.
        synchronized (bArr) {
            length = (long) bArr.length;
        }
        return length;
    }

    /**
     * Returns the number of bytes copied, or -1 at or past the end. Example: with 10 bytes,
     * position 8 and size 5, it copies 2.
     */
    public synchronized int readAt(long j, byte[] bArr, int i, int i2) {
        int i3;
        Intrinsics.checkNotNullParameter(bArr, "buffer");
        byte[] bArr2 = this.bytes;
        synchronized (bArr2) {
            byte[] bArr3 = this.bytes;
            long length = (long) bArr3.length;
            i3 = -1;
            if (j < length) {
                i3 = i2;
                long j2 = ((long) i2) + j;
                if (j2 > length) {
                    i3 = i2 - ((int) (j2 - length));
                }
                System.arraycopy(bArr3, (int) j, bArr, i, i3);
            }
        }
        return i3;
    }
}
