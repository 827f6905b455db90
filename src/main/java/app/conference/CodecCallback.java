/*
 * Asynchronous MediaCodec callback that drives the handler's audio codec. Each free input slot is
 * filled with the next chunk taken from the handler's audioBuffers, and each decoded output is
 * copied out and written to the handler's audioTrack. Both paths use the handler's audioCodec
 * field rather than the codec passed in, and negative indices are skipped.
 */
package app.conference;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import logging.Logger2;

public final class CodecCallback extends MediaCodec.Callback {
   public final ConferenceCallHandler viewModel;

   public CodecCallback(ConferenceCallHandler viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public void onError(MediaCodec codec, MediaCodec.CodecException e) {
   }

   @Override
   public void onInputBufferAvailable(MediaCodec codec, int index) {
      if (index >= 0) {
         try {
            codec = this.viewModel.audioCodec;
            ByteBuffer inputBuffer = codec.getInputBuffer(index);
            if (inputBuffer != null) {
               inputBuffer.clear();
            }

            if (inputBuffer != null) {
               // Exactly frameCount bytes are copied from the start of the chunk, and the same
               // count is queued below with a zero timestamp. If the chunk or slot is too small,
               // put throws, the catch logs it, and this index is not queued.
               inputBuffer.put(this.viewModel.audioBuffers.take(), 0, this.viewModel.frameCount);
            }

            codec = this.viewModel.audioCodec;
            codec.queueInputBuffer(index, 0, this.viewModel.frameCount, 0L, 0);
         } catch (Exception e) {
            Logger2.error(e);
         }
      }

   }

   @Override
   public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
      // Copy the decoded samples into the audio track and hand the buffer back to the codec.
      if (index >= 0) {
         codec = this.viewModel.audioCodec;
         ByteBuffer outputBuffer = codec.getOutputBuffer(index);
         int size = info.size;
         // If the output buffer is null, the array stays zero-filled at info.size bytes and is
         // still written to the track.
         byte[] samples = new byte[size];
         if (outputBuffer != null) {
            outputBuffer.get(samples);
         }

         if (outputBuffer != null) {
            outputBuffer.clear();
         }

         AudioTrack audioTrack = this.viewModel.audioTrack;
         if (audioTrack != null) {
            audioTrack.write(samples, 0, size);
         }

         codec = this.viewModel.audioCodec;
         codec.releaseOutputBuffer(index, false);
      }

   }

   @Override
   public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
   }
}
