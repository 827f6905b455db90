/*
 * Declares video renderer callbacks with empty default bodies, so an implementer overrides only
 * the events it needs. EventDispatcher pairs one listener with a Handler, and the runnables in
 * this package call through its listener field.
 */
package app.video.events;

import android.os.Handler;

import java.util.Objects;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

import com.google.android.exoplayer2.Format;

public interface VideoRendererEventListener {

  default void onDroppedFrames(int count, long elapsedMs) {}

  default void onVideoDisabled(DecoderCounters decoderCounters) {}

  default void onVideoSizeChanged(VideoSize videoSize) {}

  default void onRenderedFirstFrame(Object output, long renderTimeMs) {}

  default void onError(Exception error) {}

  default void onAudioDisabled(DecoderCounters decoderCounters) {}

  default void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {}

  default void onInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation) {}

  @Deprecated
  default void onFormatChanged(Format format) {}

  default void onVideoFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {}

  default void onDecoderReleased(String decoderName) {}

  final class EventDispatcher {

    public final Handler handler;

    public final VideoRendererEventListener listener;

    public EventDispatcher(Handler handler, VideoRendererEventListener listener) {
      // A handler is required only with a listener: a non-null listener with a null handler throws
      // NullPointerException. A null listener stores a null handler, whatever was passed.
      this.handler = listener != null ? Objects.requireNonNull(handler) : null;
      this.listener = listener;
    }  
  }
}
