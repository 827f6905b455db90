/*
 * Hides a view once its animation stops, whether the animation ends or is cancelled; the repeat
 * and start callbacks do nothing.
 */
package app.video;

import android.animation.Animator;
import android.view.View;

import app.util3.ViewExtensionsKt;

public final class ViewHideAnimatorListener implements Animator.AnimatorListener {
    public final View view;

    public ViewHideAnimatorListener(View view2) {
        this.view = view2;
    }

    public void onAnimationCancel(Animator animator) {
        // Cancel also hides the view, so an interrupted animation still leaves it gone.
        ViewExtensionsKt.setGone(this.view);
    }

    public void onAnimationEnd(Animator animator) {
        ViewExtensionsKt.setGone(this.view);
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
