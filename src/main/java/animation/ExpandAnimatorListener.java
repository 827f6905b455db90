package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import io.society.common.customviews.expandabletextview.ExpandableTextView;

/**
 * Ends an expand: the view keeps its full text at a wrapping height and takes the next toggle.
 */
public final class ExpandAnimatorListener extends AnimatorListenerAdapter {
    public final ExpandableTextView view;

    public ExpandAnimatorListener(ExpandableTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setMaxHeight(Integer.MAX_VALUE);
        view.setMinHeight(0);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
        view.expanded = true;
        view.animationStarted = false;
    }
}
