package app.encoder;

/**
 * Stand-in for the microphone reader of the camera/encoder library under CameraStreamer (not served by
 * any registry): it records nothing; its callback receives no frames.
 */
public class PreviewPipeline {

    public final BufferCallback callback;
    public volatile boolean running;

    public PreviewPipeline(BufferCallback callback) {
        this.callback = callback;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
