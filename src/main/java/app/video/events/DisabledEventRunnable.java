/*
 * Delivers a decoder-disabled event to the listener held by an EventDispatcher when run, passing
 * along the decoder counters, so the call can be handed around as a Runnable.
 */
package app.video.events;

import com.google.android.exoplayer2.decoder.DecoderCounters;

import com.google.android.exoplayer2.util.Util;

import app.video.events.VideoRendererEventListener.EventDispatcher;

public final class DisabledEventRunnable implements Runnable {
  /**
   * Selects the callback: 0 calls onVideoDisabled, and any other value calls onAudioDisabled. The
   * constructor stores it without checking.
   */
  public final int kind;

  public final EventDispatcher holder;
  public final DecoderCounters counters;

  public DisabledEventRunnable(EventDispatcher holder, DecoderCounters counters, int kind) {
    this.kind = kind;
        this.holder = holder;
        this.counters = counters;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        VideoRendererEventListener videoListener = holder.listener;
        DecoderCounters dc = counters;
        int i = Util.SDK_INT;
        // Take the counters' lock so the latest values are visible.
        synchronized (dc) {}
        videoListener.onVideoDisabled(counters);
        return;
      default:
        VideoRendererEventListener audioListener = holder.listener;
        int j = Util.SDK_INT;
        audioListener.onAudioDisabled(counters);
        return;
    }
  }
}
