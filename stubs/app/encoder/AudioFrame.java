package app.encoder;

/**
 * Stand-in for the raw audio frame of the camera/encoder library under CameraStreamer (not served by
 * any registry): PCM bytes read from the microphone, with their size and capture time.
 */
public class AudioFrame {

    public final byte[] pcmBuffer;
    public final int size;
    public final long timeStamp;

    public AudioFrame(byte[] pcmBuffer, int size, long timeStamp) {
        this.pcmBuffer = pcmBuffer;
        this.size = size;
        this.timeStamp = timeStamp;
    }
}
