package app.encoder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Stand-in for the AAC encoder of the camera/encoder library under CameraStreamer (not served by any
 * registry): it holds the queue of microphone frames that CameraStreamer offers while it runs, and
 * encodes nothing; its callback receives no buffers.
 */
public class AudioPipeline {

    public final AudioEncoderCallback callback;
    public final BlockingQueue<AudioFrame> queue = new ArrayBlockingQueue<>(80);
    public volatile boolean running;

    public AudioPipeline(AudioEncoderCallback callback) {
        this.callback = callback;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        queue.clear();
    }
}
