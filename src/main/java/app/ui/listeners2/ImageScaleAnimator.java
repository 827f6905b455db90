/*
 * Starts a 50 ms scale animation on an image, from its current scale to the requested zoom,
 * pivoting on its centre. Nothing happens when the X scale already equals zoom.
 * ScaleAnimationEndListener then sets the view's real scale, because the animation alone does not
 * change the view's properties.
 */
package app.ui.listeners2;

import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Handles scale animations for {@link ImageView} targets.
 *
 */
public final class ImageScaleAnimator {
    public static final void animateScale(ImageView target, float zoom) {
        if (target.getScaleX() != zoom) {
            // A pivot type of 1 is Animation.RELATIVE_TO_SELF, so 0.5F places the pivot at the
            // view's centre.
            ScaleAnimation animation = new ScaleAnimation(target.getScaleX(), zoom, target.getScaleY(), zoom, 1, 0.5F, 1, 0.5F);
            animation.setFillAfter(true);
            animation.setDuration(50L);
            animation.setAnimationListener(new ScaleAnimationEndListener(target, zoom));
            target.startAnimation(animation);
        }
    }
}
