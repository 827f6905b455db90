// Stand-in for com.ortiz.touchview.TouchImageView (TouchImageView, served by no registry reached here):
// an ImageView that the user zooms with two fingers and pans while zoomed; the media pager asks it for
// the current zoom and whether it can still scroll sideways.
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 3f;
    private final ScaleGestureDetector scaleDetector;
    private float currentZoom = 1f;
    private float panX;
    private float lastX;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                currentZoom = Math.max(1f, Math.min(MAX_ZOOM, currentZoom * detector.getScaleFactor()));
                applyZoom();
                return true;
            }
        });
    }

    /** 1 when the image is shown whole; up to 3 when zoomed in. */
    public float getCurrentZoom() {
        return currentZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = event.getRawX();
        } else if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // The pan restarts from the remaining finger after a pinch, so the image does not jump.
            lastX = Float.NaN;
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            if (!Float.isNaN(lastX)) {
                panX += event.getRawX() - lastX;
                applyZoom();
            }
            lastX = event.getRawX();
        }
        return true;
    }

    /** While zoomed, the image scrolls sideways until its edge reaches the view's edge. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction < 0 ? panX < 0f : panX > -maxPan();
    }

    private float maxPan() {
        return getWidth() * (currentZoom - 1f);
    }

    private void applyZoom() {
        panX = Math.min(0f, Math.max(-maxPan(), panX));
        // The view scales about its left edge, so the image's right edge lies maxPan() past the
        // view's width and panX runs from 0 to -maxPan().
        setPivotX(0f);
        setScaleX(currentZoom);
        setScaleY(currentZoom);
        setTranslationX(panX);
    }
}
