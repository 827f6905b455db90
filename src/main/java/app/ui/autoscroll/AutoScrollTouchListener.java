/*
 * Touch listener that scrolls a ListView automatically while a touch is near or past its edges.
 * onTouch turns each down or move position into signed per-axis velocities through
 * computeScrollDelta. When the list can still scroll, it starts ScrollRunnable, delayed by
 * activationDelay on a gesture's first start. The runnable ramps speed with
 * ScrollState.interpolate, scrolls the list every animation frame and reposts itself. This repeats
 * until the ramp-down after an up or cancel has run out or the list cannot move further.
 * canTargetScrollFurther and the runnable cast this to ListViewAutoScroller, so instances must be
 * that subclass.
 */
package app.ui.autoscroll;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

public abstract class AutoScrollTouchListener implements View.OnTouchListener {
    /**
     * System tap timeout in milliseconds; the constructor copies it into activationDelay.
     */
    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    public final View view;
    public final ScrollState scrollState = new ScrollState();
    /**
     * Starts false; onTouch ignores every event while it is false.
     */
    public boolean enabled;
    /**
     * Chooses computeEdgeFactor's rule. Types 0 and 1 ramp inside the edge zone, and type 1 also
     * keeps full strength past the edge while active. Type 2 ramps only past the edge.
     */
    public int edgeType;
    /**
     * Set when a start is requested and cleared by the runnable's first run, which resets
     * ScrollState; while set, updateScrollPosition only deactivates.
     */
    public boolean animating;
    /**
     * True from a start until the runnable stops; it blocks a second start and makes edge type 1
     * return full strength past the edge.
     */
    public boolean isActive;
    /**
     * Edge zone size per axis as a fraction of the target's size, x at index 0 and y at index 1.
     */
    public float[] relativeEdges;
    /**
     * Caps the edge zone size in pixels per axis in computeScrollDelta; unbounded by default.
     */
    public float[] maxVelocity;
    /**
     * Per-axis factor multiplied by the view's size to give the unclamped velocity in pixels per
     * millisecond.
     */
    public float[] minVelocity;
    public final Interpolator interpolator;
    /**
     * Set on down; the runnable's first scrolling frame sends one ACTION_CANCEL to the view and
     * clears it.
     */
    public boolean pendingCancel;
    /**
     * Cleared on down and set once a start is requested, so later starts in the same gesture run
     * the runnable at once instead of after the delay.
     */
    public boolean isPosted;
    /**
     * Per-axis lower and upper bounds, in pixels per millisecond, that a non-zero velocity is
     * clamped to.
     */
    public float[] minEdgeVelocity;
    public float[] maximumVelocity;
    public Runnable scrollRunnable;
    public int activationDelay;

    public AutoScrollTouchListener(View view) {
        interpolator = new AccelerateInterpolator();
        relativeEdges = new float[]{0.0F, 0.0F};
        maxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        minVelocity = new float[]{0.0F, 0.0F};
        minEdgeVelocity = new float[]{0.0F, 0.0F};
        maximumVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.view = view;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // 1575 dp per second is rounded to whole pixels and then divided by 1000. At density 2,
        // (int)(3150.5) gives 3150 and so 3.15 px/ms.
        float flingVelocity = (float) (int)(1575.0F * density + (float)0.5F);
        maximumVelocity[0] = flingVelocity / (float)1000;
        maximumVelocity[1] = flingVelocity / (float)1000;
        // Same conversion for 315 dp per second: at density 2 this gives 630 px and so 0.63 px/ms
        // as the lowest non-zero speed.
        float defaultVelocity = (float) (int)(315.0F * density + (float)0.5F);
        minEdgeVelocity[0] = defaultVelocity / (float)1000;
        minEdgeVelocity[1] = defaultVelocity / (float)1000;
        edgeType = 1;
        // These repeat the array defaults set above, then set a 20% edge zone and a factor of
        // 0.001 per pixel of view size.
        maxVelocity[0] = Float.MAX_VALUE;
        maxVelocity[1] = Float.MAX_VALUE;
        relativeEdges[0] = 0.2F;
        relativeEdges[1] = 0.2F;
        minVelocity[0] = 1.0E-3F;
        minVelocity[1] = 1.0E-3F;
        activationDelay = TAP_TIMEOUT;
        // Half a second to ramp up and half a second to ramp down.
        scrollState.rampUpDuration = 500;
        scrollState.rampDownDuration = 500;
    }

    /**
     * Called on up or cancel. If the runnable has not run since the start, animating is still set,
     * so it only deactivates and no scroll happens. Otherwise it records a stop time, the stopping
     * intensity and a ramp-down length so that interpolate starts easing out.
     */
    public final void updateScrollPosition() {
        if (animating) {
            isActive = false;
        } else {
            // Start ramping down from the current intensity
            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            int timePastStop = (int) (currentTime - scrollState.startTime);
            int rampDown = scrollState.rampDownDuration;
            // The ramp-down lasts as long as the scroll has run, capped at rampDownDuration. For
            // example, 200 ms of scrolling gives 200 and 900 ms gives 500, while a clock behind
            // startTime gives 0.
            scrollState.effectiveDuration = timePastStop > rampDown ? rampDown : Math.max(timePastStop, 0);
            scrollState.intensity = scrollState.interpolate(currentTime);
            scrollState.stopTime = currentTime;
        }
    }

    /**
     * Returns how deep positionOn lies into an edge zone of the given size, and a zero size gives
     * 0. Example with size 100: position 25 gives 0.75 for types 0 and 1. Position -10 gives 1 for
     * type 1 while active, 0 otherwise for types 0 and 1, and 0.1 for type 2.
     */
    public final float computeEdgeFactor(float positionOn, float size) {
        if (size == 0.0F) return 0.0F;
        switch (edgeType) {
            case 0:
            case 1:
                if (positionOn < size) {
                    if (positionOn >= (float) 0) return 1.0F - positionOn / size;
                    if (isActive && edgeType == 1) return 1.0F;
                }
                break;
            case 2:
                if (positionOn < 0.0F) return (float) -1 * positionOn / size;
                break;
        }
        return 0.0F;
    }

    /**
     * The near-start factor (from positionOn) and the near-end factor (from size - positionOn)
     * combine into one signed strength. The strength is shaped by the accelerate curve and scaled
     * by minVelocity times the view size, with its magnitude clamped to the edge velocity bounds.
     * Example: size 400, position 380, zone 80: insideVal = 1 - 20/80 = 0.75, curve gives 0.5625,
     * times 0.001*400 = 0.225, raised to 0.63 at density 2.
     */
    public final float computeScrollDelta(int direction, float positionOn, float size, float scrollPosition) {
        float valueInPixels = clamp(relativeEdges[direction] * size, 0.0F, maxVelocity[direction]);
        float outsideVal = this.computeEdgeFactor(positionOn, valueInPixels);
        float insideVal = this.computeEdgeFactor(size - positionOn, valueInPixels);
        float totalEdgeVal = insideVal - outsideVal;
        // The curve is applied to the magnitude and the sign is restored, so negative strengths
        // are shaped like positive ones.
        float absEdgeVal = totalEdgeVal < (float) 0 ? -this.interpolator.getInterpolation(-totalEdgeVal) : (totalEdgeVal > (float) 0 ? this.interpolator.getInterpolation(totalEdgeVal) : (float) 0);
        float normalizedDelta = clamp(absEdgeVal, -1.0F, 1.0F);
        // With no edge contact the velocity stays zero instead of being raised to the minimum by
        // the clamp below.
        if (normalizedDelta == (float) 0) return 0.0F;
        float relativeVelocity = minVelocity[direction];
        float minimum = minEdgeVelocity[direction];
        float maximum = maximumVelocity[direction];
        float finalVelocity = relativeVelocity * scrollPosition;
        return normalizedDelta > (float) 0 ? clamp(normalizedDelta * finalVelocity, minimum, maximum) : -clamp(-normalizedDelta * finalVelocity, minimum, maximum);
    }

    /**
     * Checks only the vertical direction of deltaY against the list. Downward needs unseen items
     * after the last visible child or a last child reaching below the list. Upward needs a first
     * position above 0 or a first child cut off at the top. A deltaY of 0 gives 0/0 = NaN, which
     * casts to 0, and an empty list also returns false.
     */
    public boolean canTargetScrollFurther() {
        boolean canScroll = false;
        int direction = (int) (this.scrollState.deltaY / Math.abs(this.scrollState.deltaY));
        int directionX = (int) (this.scrollState.deltaX / Math.abs(this.scrollState.deltaX));
        if (direction != 0) {
            ListView listView = ((ListViewAutoScroller) this).listView;
            int count = listView.getCount();
            if (count != 0) {
                int childCount = listView.getChildCount();
                int first = listView.getFirstVisiblePosition();
                if (direction > 0) {
                    if (first + childCount < count || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight()) canScroll = true;
                } else if (direction < 0) {
                    if (first > 0 || listView.getChildAt(0).getTop() < 0) canScroll = true;
                }
            }
            return canScroll;
        } else {
            return false;
        }
    }

    /**
     * Always returns false, so the view still handles the event itself. Actions 0, 2, 1 and 3 are
     * DOWN, MOVE, UP and CANCEL. DOWN falls through into the MOVE case so the touch-down position
     * is evaluated too.
     */
    @Override
    public boolean onTouch(View target, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case 0:
                pendingCancel = true;
                isPosted = false;
            case 2:
                // Edge zones use the touched target's size, while the speed factor uses this
                // listener's view size.
                float x = computeScrollDelta(0, event.getX(), (float) target.getWidth(), (float) this.view.getWidth());
                float y = computeScrollDelta(1, event.getY(), (float) target.getHeight(), (float) this.view.getHeight());
                scrollState.deltaX = x;
                scrollState.deltaY = y;
                // A start happens only once per activation and only when the list can move in the
                // requested vertical direction.
                if (!isActive && canTargetScrollFurther()) {
                    if (scrollRunnable == null) {
                        scrollRunnable = new ScrollRunnable();
                    }
                    isActive = true;
                    animating = true;
                    // A gesture's first start waits activationDelay on the animation timeline,
                    // while a repeat or a zero delay runs the runnable synchronously.
                    if (isPosted || activationDelay <= 0) {
                        scrollRunnable.run();
                    } else {
                        ViewCompat.postOnAnimationDelayed(view, scrollRunnable, activationDelay);
                    }
                    isPosted = true;
                }
                break;
            case 3:
            case 1:
                updateScrollPosition();
                break;
        }
        return false;
    }

    /**
     * Checks max before min, so the result stays within [min, max] whenever min <= max.
     */
    public static float clamp(float value, float min, float max) {
        float result;
        if (value > max) result = max;
        else if (value < min) result = min;
        else result = value;
        return result;
    }

    /**
     * Timing and velocity state shared by onTouch, updateScrollPosition and ScrollRunnable. deltaX
     * and deltaY hold target velocities in px/ms, and deltaXx and deltaYy hold the pixels computed
     * for the last frame.
     */
    public static class ScrollState {
        public float deltaX;
        public float deltaY;
        public int effectiveDuration;
        /**
         * Both keep these values until the runnable sets startTime and updateScrollPosition sets
         * stopTime.
         */
        public long startTime = 0x8000000000000000L;
        public long stopTime = -1L;
        /**
         * Zero means no scroll has been started, and the runnable throws if it reaches a frame
         * with this still 0.
         */
        public long lastUpdateTime = 0L;
        public int deltaXx = 0;
        public int deltaYy = 0;
        public int rampUpDuration;
        public int rampDownDuration;
        public float intensity;

        // Ramps up to 0.5 after start, then from the stored intensity towards 1 after stop
        public final float interpolate(long currentTime) {
            if (currentTime < startTime) {
                return 0.0F;
            } else {
                if (stopTime >= 0L && currentTime >= stopTime) {
                    // Example: with intensity 0.5 stored and effectiveDuration 400, 200 ms after
                    // the stop gives 0.5*0.5 + 0.5 = 0.75; from 400 ms on the value is 1.
                    float intensityAtStart = ((float) (currentTime - stopTime) / effectiveDuration);
                    float deceleration = AutoScrollTouchListener.clamp(intensityAtStart, 0.0F, 1.0F) * intensity;
                    return deceleration + (1.0F - intensity);
                } else {
                    // Example: with rampUpDuration 500, 250 ms after the start gives 0.5*0.5 =
                    // 0.25, and from 500 ms on the value holds at 0.5.
                    float sn = ((float) (currentTime - startTime) / rampUpDuration);
                    float acceleration = AutoScrollTouchListener.clamp(sn, 0.0F, 1.0F) * 0.5F;
                    return acceleration;
                }
            }
        }
    }

    /**
     * One animation-frame step. The first run after a start resets timing to now with intensity
     * 0.5. While the ramp-down has not expired and the list can still move, it scrolls by this
     * frame's amount and reposts itself. Otherwise it clears isActive and stops reposting.
     */
    public class ScrollRunnable implements Runnable {
        @Override
        public void run() {
            if (!AutoScrollTouchListener.this.isActive) {
                return;
            }
            if (AutoScrollTouchListener.this.animating) {
                AutoScrollTouchListener.this.animating = false;
                ScrollState state = AutoScrollTouchListener.this.scrollState;
                long startTime = state.startTime = AnimationUtils.currentAnimationTimeMillis();
                state.stopTime = -1L;
                state.lastUpdateTime = startTime;
                state.intensity = 0.5F;
                state.deltaXx = 0;
                state.deltaYy = 0;
            }

            ScrollState scrollState = AutoScrollTouchListener.this.scrollState;
            // The scroll ends once the time since the stop exceeds the ramp-down length; stopTime
            // stays -1 while the touch is held, so this is false until an up or cancel.
            boolean farAway = scrollState.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scrollState.stopTime + scrollState.effectiveDuration;
            if (!farAway && AutoScrollTouchListener.this.canTargetScrollFurther()) {
                if (AutoScrollTouchListener.this.pendingCancel) {
                    AutoScrollTouchListener.this.pendingCancel = false;
                    // Cancels the target's own touch handling once scrolling begins
                    long time = SystemClock.uptimeMillis();
                    MotionEvent cancelEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                    AutoScrollTouchListener.this.view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (scrollState.lastUpdateTime == 0L) {
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                long currentTime = AnimationUtils.currentAnimationTimeMillis();
                float intensity = scrollState.interpolate(currentTime);
                long elapsedSinceUpdate = currentTime - scrollState.lastUpdateTime;
                scrollState.lastUpdateTime = currentTime;
                // The factor 4i - 4i² is 0 at intensity 0 or 1 and peaks at 1 when i is 0.5.
                // Example: 16 ms at i = 0.5 with deltaY 0.63 scrolls (int)(16 * 1 * 0.63) = 10
                // pixels.
                float permutation = elapsedSinceUpdate * (intensity * 4.0F + -4.0F * intensity * intensity);
                scrollState.deltaXx = (int) (scrollState.deltaX * permutation);
                int scrollY = scrollState.deltaYy = (int) (permutation * scrollState.deltaY);
                ((ListViewAutoScroller) AutoScrollTouchListener.this).listView.scrollListBy(scrollY);
                // Posting on the animation timeline runs this once per frame until the checks
                // above fail.
                ViewCompat.postOnAnimation(AutoScrollTouchListener.this.view, this);
                return;
            }
            AutoScrollTouchListener.this.isActive = false;
        }
    }
}
