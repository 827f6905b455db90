/*
 * Updates the player controller's views on each ValueAnimator tick, reading the animated value as
 * a float. The kind given at construction picks the branch. Kinds 0 and 1 pass the value to the
 * controller's animateOverflow. Kind 2 and every other value apply it as the alpha of the controls
 * background, the center controls and the bottom bar.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.Objects;

public final class AnimatorAlphaListener implements ValueAnimator.AnimatorUpdateListener {

  /**
   * Picks the update branch and is fixed for the listener's lifetime, so one instance always
   * drives the same target.
   */
  public final int kind;

    public final StyledPlayerController controller;


    public AnimatorAlphaListener(StyledPlayerController owner, int kind) {
        this.kind = kind;
        this.controller = owner;
    }



    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        switch (kind) {

            case 0:
                StyledPlayerController controller = this.controller;
                Objects.requireNonNull(controller);
                // The cast assumes the animator was built with float values, for example with
                // ValueAnimator.ofFloat; an int-valued animator would throw ClassCastException
                // here.
                controller.animateOverflow((float) valueAnimator.getAnimatedValue());
                break;
            case 1:
                 controller = this.controller;
                Objects.requireNonNull(controller);
                controller.animateOverflow((float) valueAnimator.getAnimatedValue());
                break;

            case 2:
                controller = this.controller;
                Objects.requireNonNull(controller);
                final float alpha = (float) valueAnimator.getAnimatedValue();
                View mView;
                // Each of the three views is optional, so a missing one is skipped and the others
                // still change alpha.
                if (null != (mView = controller.controlsBackground)) {
                    mView.setAlpha(alpha);
                }
                if (null != (mView = controller.centerControls)) {
                    mView.setAlpha(alpha);
                }
                if (null != (mView = controller.bottomBar)) {
                    mView.setAlpha(alpha);
                }

                break;
            default:
                 controller = this.controller;
                Objects.requireNonNull(controller);
                 final float newAlpha = (float) valueAnimator.getAnimatedValue();
                View view;
                if (null != (view = controller.controlsBackground)) {
                    view.setAlpha(newAlpha);
                }
                if (null != (view = controller.centerControls)) {
                    view.setAlpha(newAlpha);
                }
                if (null != (view = controller.bottomBar)) {
                    view.setAlpha(newAlpha);
                }

                break;









        }
    }
}
