/*
 * Receives encoded video and audio buffers with their codec buffer info, forwarded by
 * CameraStreamer while streaming.
 */
package app.streaming;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface PacketListener {

    void onVideoPacket(ByteBuffer h264Buffer, MediaCodec.BufferInfo info);

    void onAudioPacket(ByteBuffer aacBuffer, MediaCodec.BufferInfo info);
}
