package display;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The surface that video frames are drawn to, with the listeners that are handed each new
 * surface when its texture becomes available (EventTaskRunnable kind 3 swaps them in).
 */
public final class VideoSurfaceHolder {

   public final CopyOnWriteArrayList<SurfaceListener> listeners = new CopyOnWriteArrayList<>();
   public SurfaceTexture surfaceTexture;
   public Surface surface;

   public interface SurfaceListener {
      void onSurfaceAvailable(Surface surface);
   }
}
