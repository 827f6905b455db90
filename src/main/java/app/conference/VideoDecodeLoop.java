/*
 * Coroutine body that runs the handler's video decoder synchronously in a loop that ends only when
 * an exception propagates. Each pass takes the next encoded chunk from videoBuffers and queues it
 * into videoCodec. It then drains and renders the decoded frames that are already available.
 * Output buffers are released with render set to true.
 */
package app.conference;

import android.media.MediaCodec;

import app.ui.AppUtils;

import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
   c = "io.society.research.societycamera.conference.viewmodels.ConferenceCallHandlerPedroViewModel$decodeVideo$1",
   f = "ConferenceCallHandlerPedroViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class VideoDecodeLoop extends SuspendLambda implements Function2<Object, Object, Object> {
   public final ConferenceCallHandler viewModel;

   public VideoDecodeLoop(ConferenceCallHandler viewModel, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new VideoDecodeLoop(this.viewModel, completion);
   }

   @Override
   public Object invoke(Object scope, Object completion) {
      return ((VideoDecodeLoop)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      AppUtils.throwIfFailure(result);

      while(true) {
         // If take is interrupted, the buffer stays null, and the steps below still queue a
         // zero-length input for the slot.
         ByteBuffer buffer = null;

         try {
            buffer = this.viewModel.videoBuffers.take();
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
         MediaCodec codec = this.viewModel.videoCodec;
         // A negative timeout blocks until an input slot is free.
         int index = codec.dequeueInputBuffer(-1L);
         codec = this.viewModel.videoCodec;
         ByteBuffer inputBuffer = codec.getInputBuffer(index);
         if (inputBuffer != null) {
            inputBuffer.clear();
         }

         if (inputBuffer != null && buffer != null) {
            // The whole backing array is copied, so the chunk must be array-backed and its array
            // must fit in the input slot.
            inputBuffer.put(buffer.array());
         }

         codec = this.viewModel.videoCodec;
         byte[] data;
         if (buffer != null) {
            data = buffer.array();
         } else {
            data = null;
         }

         int size;
         if (data != null) {
            size = data.length;
         } else {
            size = 0;
         }

         codec.queueInputBuffer(index, 0, size, 0L, 0);
         if (buffer != null) {
            buffer.clear();
         }

         codec = this.viewModel.videoCodec;
         // The first output wait is limited to 1000 microseconds; later waits in the loop below do
         // not wait at all.
         index = codec.dequeueOutputBuffer(info, 1000L);

         // Render every decoded frame that is ready before feeding the next input.
         do {
            // A negative index is a status code rather than a buffer, so only a non-negative index
            // is rendered. A negative result ends the inner loop, and the next chunk is fed.
            if (index != -1 && index != -3 && index != -2 && index >= 0) {
               codec = this.viewModel.videoCodec;
               codec.releaseOutputBuffer(index, true);
               codec = this.viewModel.videoCodec;
               index = codec.dequeueOutputBuffer(info, 0L);
            }
         } while(index >= 0);
      }
   }
}
