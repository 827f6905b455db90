package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import io.society.common.customviews.expandabletextview.ExpandableTextView;

/**
 * Ends a collapse: the view goes back to its collapsed line limit at a wrapping height and takes
 * the next toggle.
 */
public final class CollapseAnimatorListener extends AnimatorListenerAdapter {
    public final ExpandableTextView view;

    public CollapseAnimatorListener(ExpandableTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.expanded = false;
        view.animationStarted = false;
        view.setMaxLines(view.maxCollapsedLines);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }
}
