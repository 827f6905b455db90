// Stand-in for io.ws_research.gifimagelib.oldLib.GifImageView (a GIF view library that no
// registry serves): an ImageView that decodes GIF bytes with Glide's gifdecoder and plays the
// frames on a background thread, posting each to the view. It does not zoom (scale stays 1).
package io.ws_research.gifimagelib.oldLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

public class GifImageView extends ImageView implements Runnable {
    /** Whether the frames are played; callers may set it before startGif. */
    public volatile boolean animating;
    /** Whether the thread shows one frame and stops (after a rewind while not animating). */
    public volatile boolean renderFrame;
    /** The zoom factor; this view shows the image unzoomed. */
    public float scale = 1.0f;
    public StandardGifDecoder decoder;
    /** The bytes last given to setBytes. */
    public byte[] bytes;
    private Thread animationThread;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A decoder that allocates plainly; Glide's pools are not used here. */
    public static StandardGifDecoder newDecoder() {
        return new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            @Override public Bitmap obtain(int width, int height, Bitmap.Config config) { return Bitmap.createBitmap(width, height, config); }
            @Override public void release(Bitmap bitmap) { }
            @Override public byte[] obtainByteArray(int size) { return new byte[size]; }
            @Override public void release(byte[] array) { }
            @Override public int[] obtainIntArray(int size) { return new int[size]; }
            @Override public void release(int[] array) { }
        });
    }

    /** Reads the GIF; throws when the bytes are not a readable GIF. */
    public void setBytes(byte[] data) {
        StandardGifDecoder next = newDecoder();
        int status = next.read(data);
        if (status != GifDecoder.STATUS_OK) {
            throw new IllegalArgumentException("Unreadable GIF (status " + status + ")");
        }
        bytes = data;
        decoder = next;
        if (animating) {
            startGif();
        } else {
            gotoFrame(0);
        }
    }

    public void startAnimation() {
        animating = true;
        startGif();
    }

    /** Starts the playing thread, unless it runs already. */
    public synchronized void startGif() {
        if (decoder != null && (animationThread == null || !animationThread.isAlive())) {
            animationThread = new Thread(this, "GifImageView");
            animationThread.start();
        }
    }

    public void stopGif() {
        stopAnimation();
    }

    public synchronized void stopAnimation() {
        animating = false;
        if (animationThread != null) {
            animationThread.interrupt();
            animationThread = null;
        }
    }

    /** Shows the given frame; when not animating, only that frame is drawn. */
    public void gotoFrame(int frame) {
        StandardGifDecoder current = decoder;
        if (current == null || current.getCurrentFrameIndex() == frame || frame < 0 || frame >= current.getFrameCount()) {
            return;
        }
        current.resetFrameIndex();
        for (int i = 0; i < frame; i++) {
            current.advance();
        }
        if (!animating) {
            renderFrame = true;
            startGif();
        }
    }

    @Override
    public void run() {
        do {
            StandardGifDecoder current = decoder;
            if (current == null || (!animating && !renderFrame)) {
                break;
            }
            current.advance();
            final Bitmap frame = current.getNextFrame();
            if (frame != null) {
                handler.post(() -> setImageBitmap(frame));
            }
            renderFrame = false;
            if (!animating) {
                break;
            }
            try {
                Thread.sleep(Math.max(current.getNextDelay(), 20));
            } catch (InterruptedException e) {
                break;
            }
        } while (animating);
    }
}
