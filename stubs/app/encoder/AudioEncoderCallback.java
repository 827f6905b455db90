package app.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Stand-in for the audio encoder callback of the camera/encoder library under CameraStreamer (not
 * served by any registry): the AAC encoder hands its format and every encoded buffer to it.
 */
public interface AudioEncoderCallback {

    void onAudioBuffer(ByteBuffer aacBuffer, MediaCodec.BufferInfo info);

    void onAudioFormat(MediaFormat mediaFormat);
}
