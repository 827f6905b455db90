package app.encoder;

/**
 * Stand-in for the microphone callback of the camera/encoder library under CameraStreamer (not
 * served by any registry): the microphone hands each raw PCM frame it reads to it.
 */
public interface BufferCallback {

    void onAudioFrame(AudioFrame frame);
}
