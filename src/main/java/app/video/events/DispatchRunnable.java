/*
 * Carries one frame statistic, an int and a long, to an EventDispatcher's listener when run.
 */
package app.video.events;

import app.video.events.VideoRendererEventListener.EventDispatcher;

public final class DispatchRunnable implements Runnable {
  public final int kind;

  public final EventDispatcher holder;
  public final int intValue;
  public final long longValue;

  /**
   * The constructors differ only in parameter order. (int, long) sets kind 1 and reports dropped
   * frames; (long, int) sets kind 0 and reports a frame processing offset.
   */
  public DispatchRunnable(EventDispatcher holder, int intValue, long longValue) {
    kind = 1;
        this.holder = holder;
        this.intValue = intValue;
        this.longValue = longValue;
  }

  public DispatchRunnable(EventDispatcher holder, long longValue, int intValue) {
    kind = 0;
        this.holder = holder;
        this.longValue = longValue;
        this.intValue = intValue;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        holder.listener.onVideoFrameProcessingOffset(longValue, intValue);
        return;
      default:
        holder.listener.onDroppedFrames(intValue, longValue);
        return;
    }
  }
}
