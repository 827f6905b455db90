/*
 * Callback receiving a view's touch event together with a velocity point.
 */
package zoom;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {
    void onTouch(View view, MotionEvent event, PointF velocity);
}
