package app.ui.listeners2;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Performs the finalizing scale update after a scale animation completes so
 * the view retains the target scale after the animation clock ends.
 */
public final class ScaleAnimationEndListener implements Animation.AnimationListener {
    public final ImageView view;
    public final float targetScale;

    public ScaleAnimationEndListener(ImageView view, float targetScale) {
        super();
        this.view = view;
        this.targetScale = targetScale;
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * ScaleAnimation changes only the drawn transform, not getScaleX or getScaleY. Writing the
     * properties keeps them in step with what is shown, which animateScale relies on.
     */
    public void onAnimationEnd(Animation animation) {
        this.view.setScaleX(this.targetScale);
        this.view.setScaleY(this.targetScale);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
