package app.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Stand-in for the video encoder callback of the camera/encoder library that CameraStreamer was
 * built on (RootEncoder's GetVideoData; no registry serves it): the encoder hands its parameter sets,
 * its format and every encoded H.264 buffer to this callback.
 */
public interface VideoEncoderCallback {

    void onSpsPps(ByteBuffer sps, ByteBuffer pps);

    void onSpsPpsVps(ByteBuffer sps, ByteBuffer pps, ByteBuffer vps);

    void onVideoBuffer(ByteBuffer h264Buffer, MediaCodec.BufferInfo info);

    void onVideoFormat(MediaFormat mediaFormat);
}
