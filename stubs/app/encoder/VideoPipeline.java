package app.encoder;

/**
 * Stand-in for the H.264 encoder of the camera/encoder library under CameraStreamer (not served by any
 * registry): it keeps the encoded size (the library's default 640x480 until prepared) and encodes
 * nothing; its callback receives no buffers.
 */
public class VideoPipeline {

    public final VideoEncoderCallback callback;
    public int width = 640;
    public int height = 480;
    public volatile boolean running;

    public VideoPipeline(VideoEncoderCallback callback) {
        this.callback = callback;
    }

    public void prepare(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
