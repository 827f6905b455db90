/*
 * A text view that animates its height between a line-limited collapsed state and its full text.
 * toggle() measures both heights and runs a ValueAnimator between them. The external
 * AnimatorUpdateHandler and Expand/CollapseAnimatorListener receive the updates and the end, and
 * the compound drawables' level is animated alongside. animationStarted blocks a second animation
 * while it is true. While the view is collapsed and idle, onMeasure derives expandable from the
 * layout's ellipsis, and setExpandable passes every value to a data-binding listener. setMaxLines
 * records the collapsed limit but ignores the Integer.MAX_VALUE that expansion uses.
 */
package io.society.common.customviews.expandabletextview;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.InverseBindingListener;

import ui.animation.AnimatorUpdateHandler;
import animation.CollapseAnimatorListener;
import animation.ExpandAnimatorListener;
import animation.ExpandStateChangeListener;

import ui.signet.AttributeIds;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import logging.Logger2;

public final class ExpandableTextView
        extends AppCompatTextView {

    /**
     * Set true when an expand or collapse starts; while true, toggle returns false and onMeasure
     * leaves expandable unchanged.
     */
    public boolean animationStarted;
    /**
     * Each callback is told before an animation starts, in list order, before any measuring
     * happens.
     */
    public final List<ExpansionCallback> expansionCallbacks = new ArrayList<>();

    public TimeInterpolator expandInterpolator = new AccelerateDecelerateInterpolator();

    public TimeInterpolator collapseInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Taken from getMaxLines at construction and later from setMaxLines. A negative value makes
     * toggle refuse to animate, and 0 collapses the view to zero height.
     */
    public int maxCollapsedLines = getMaxLines();

    /**
     * Measured at the start of each expand and used as the target height of the next collapse; it
     * stays 0 until the first expand.
     */
    public int collapsedHeight;

    /**
     * Milliseconds for both the height and the drawable-level animations; the constructor replaces
     * the default from the styled attribute.
     */
    public long animationDuration = 500L;

    /**
     * When false, toggle does nothing and setExpandable removes all compound drawables.
     */
    public boolean expandable = true;
    public boolean expanded;

    /**
     * Captured from slot 3 of getCompoundDrawables (left, top, right, bottom order) at
     * construction, and put back into that same slot by setExpandable.
     */
    public Drawable rightDrawable = getCompoundDrawables()[3];

    public static final boolean isExpandable(ExpandableTextView etv) {
        Intrinsics.checkNotNullParameter(etv, "etv");
        return etv.expandable;
    }

    /**
     * The value is applied only when it differs, so a value coming back through the binding does
     * not run setExpandable and notify the listener again.
     */
    public static final void updateExpandable(ExpandableTextView etv, boolean afterState) {
        Intrinsics.checkNotNullParameter(etv, "etv");
        final boolean beforeState = etv.expandable;
        if (afterState != beforeState) {
            applyExpandable(etv, afterState);
        }
    }

    /**
     * The wrapped listener becomes expandListener, which setExpandable calls with every new
     * expandable value.
     */
    public static final void bindExpandableAttrChange(ExpandableTextView etv, InverseBindingListener attrChange) {
        Intrinsics.checkNotNullParameter(etv, "etv");
        Intrinsics.checkNotNullParameter(attrChange, "attrChange");
        etv.expandListener = new ExpandStateChangeListener(attrChange);
    }

    public static final int DEFAULT_FLAGS = 0;
    public ExpandStateListener expandListener;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(context, "context");
        // Index 0 of the attribute array is read as the duration, defaulting to 500 ms. The
        // TypedArray is recycled right after, as the platform requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttributeIds.dialogAttrs, 0, 0);
        Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr\u2026bleTextView, defStyle, 0)");
        this.animationDuration = (long) typedArray.getInt(0, 500);
        typedArray.recycle();
    }

    /**
     * Returns true only when an animation was started. A collapsed view takes the expand branch
     * and an expanded view the collapse branch. Either branch returns false while an animation
     * runs or when maxCollapsedLines is negative.
     */
    public final boolean toggle() {
        if (!this.expandable) {
            return false;
        } else if (!this.expanded) {
            if (!this.expandable) {
                if (Logger2.getLogLevel() > 0) {
                    Logger2.log(null, "\"expand\" called on ExpandableTextView with \"expandable\" set to false. Did you intend to do this? If so, make sure to set \"expandable\" to true in xml");
                }
                return false;
            } else if (!this.expanded && !this.animationStarted && this.maxCollapsedLines >= 0) {
                for (ExpansionCallback expansionCallback : this.expansionCallbacks) {
                    expansionCallback.onExpandStart(this);
                }
                // Re-measures at the current width with an unbounded height to get the height
                // under the current line limit. For example, width 600 and 3 lines might give a
                // collapsedHeight of 180.
                int maxLines = this.getMeasuredWidth();
                int constant = View.MeasureSpec.EXACTLY;
                this.measure(View.MeasureSpec.makeMeasureSpec(maxLines, constant), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                this.collapsedHeight = this.getMeasuredHeight();
                this.animationStarted = true;
                // The limit is lifted and the view measured again to get the full height. The
                // setMaxLines override does not store Integer.MAX_VALUE, so maxCollapsedLines
                // keeps the collapsed limit.
                this.setMaxLines(Integer.MAX_VALUE);
                this.measure(View.MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), constant), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                maxLines = this.getMeasuredHeight();
                // Animates from the collapsed height to the full height, e.g. 180 to 540, over
                // animationDuration with the expand interpolator.
                ValueAnimator animator = ValueAnimator.ofInt(new int[]{this.collapsedHeight, maxLines});
                animator.addUpdateListener(new AnimatorUpdateHandler(this, 1));
                animator.addListener(new ExpandAnimatorListener(this));
                animator.setInterpolator(this.expandInterpolator);
                Drawable[] compoundDrawables = this.getCompoundDrawables();
                Intrinsics.checkNotNullExpressionValue(compoundDrawables, "compoundDrawables");

                // Each compound drawable's level goes from 0 to 10000, the full Drawable level
                // range, with the same duration and interpolator as the height.
                for (Drawable drawable : compoundDrawables) {
                    ObjectAnimator levelAnimator = ObjectAnimator.ofInt(drawable, "level", new int[]{0, 10000});
                    levelAnimator.setDuration(this.animationDuration);
                    levelAnimator.setInterpolator(this.expandInterpolator);
                    levelAnimator.start();
                }

                animator.setDuration(this.animationDuration).start();
                return true;
            } else {
                return false;
            }
        } else if (!this.expandable) {
            if (Logger2.getLogLevel() > 0) {
                Logger2.log(null, "\"collapse\" called on ExpandableTextView with \"expandable\" set to false. Did you intend to do this? If so, make sure to set \"expandable\" to true in xml");
            }
            return false;
        } else if (this.expanded && !this.animationStarted && this.maxCollapsedLines >= 0) {
            for (ExpansionCallback expansionCallback : this.expansionCallbacks) {
                expansionCallback.onCollapseStart(this);
            }
            int measuredHeight = this.getMeasuredHeight();
            this.animationStarted = true;
            ValueAnimator animator = ValueAnimator.ofInt(new int[]{measuredHeight, this.collapsedHeight});
            animator.addUpdateListener(new AnimatorUpdateHandler(this, 0));
            animator.addListener(new CollapseAnimatorListener(this));
            animator.setInterpolator(this.collapseInterpolator);
            Drawable[] compoundDrawables = this.getCompoundDrawables();
            Intrinsics.checkNotNullExpressionValue(compoundDrawables, "compoundDrawables");

            for (Drawable drawable : compoundDrawables) {
                // Levels run in reverse, 10000 back to 0, so drawables return to their collapsed
                // state together with the height.
                ObjectAnimator levelAnimator = ObjectAnimator.ofInt(drawable, "level", new int[]{10000, 0});
                levelAnimator.setDuration(this.animationDuration);
                levelAnimator.setInterpolator(this.collapseInterpolator);
                levelAnimator.start();
            }

            animator.setDuration(this.animationDuration).start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Entry point for updateExpandable; it lets static binding code reach the private setter.
     */
    public static final void applyExpandable(ExpandableTextView view, boolean afterState) {
        view.setExpandable(afterState);
    }

    /**
     * The listener is called on every call, even if the value did not change, and onMeasure calls
     * this on each measure pass of a collapsed, idle view.
     */
    private void setExpandable(boolean afterState) {
        this.expandable = afterState;
        ExpandStateListener listener = this.expandListener;
        if (listener != null) {
            listener.onExpandedChanged(afterState);
        }
        // Enabling restores the captured drawable only if one existed; disabling clears all four
        // slots.
        if (this.expandable) {
            if (this.rightDrawable != null) {
                this.setCompoundDrawables(null, null, null, this.rightDrawable);
            }
        } else {
            this.setCompoundDrawables(null, null, null, null);
        }

        // Asks for a new layout so that the changed drawables are measured.
        this.requestLayout();
    }

    public final TimeInterpolator getCollapseInterpolator() {
        return this.collapseInterpolator;
    }

    public final TimeInterpolator getExpandInterpolator() {
        return this.expandInterpolator;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A limit of 0 while collapsed and idle forces an exact height of 0, hiding the text
        // entirely.
        if (this.maxCollapsedLines == 0 && !this.expanded && !this.animationStarted) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
        }

        // The view counts as expandable unless getEllipsisStart returns 0 for the last line.
        // Before a layout exists it stays expandable.
        if (!this.expanded && !this.animationStarted) {
            boolean ellipsisAtLineStart = false;
            Layout layout = this.getLayout();
            if (layout != null && layout.getEllipsisStart(this.getLineCount() - 1) == 0) {
                ellipsisAtLineStart = true;
            }

            this.setExpandable(!ellipsisAtLineStart);
        }

        // The parent measures with the height spec that may have been replaced above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }

    public final void setCollapseInterpolator(TimeInterpolator interpolator) {
        Intrinsics.checkNotNullParameter(interpolator, "<set-?>");
        this.collapseInterpolator = interpolator;
    }

    public final void setExpandInterpolator(TimeInterpolator interpolator) {
        Intrinsics.checkNotNullParameter(interpolator, "<set-?>");
        this.expandInterpolator = interpolator;
    }

    /**
     * Sets the same interpolator for both directions.
     */
    public final void setInterpolator(TimeInterpolator interpolator) {
        Intrinsics.checkNotNullParameter(interpolator, "interpolator");
        this.expandInterpolator = interpolator;
        this.collapseInterpolator = interpolator;
    }

    /**
     * The platform limit always changes, but the collapsed limit is recorded only when the view is
     * expandable and the value is not Integer.MAX_VALUE. For example, setMaxLines(3) stores 3, and
     * the expand's setMaxLines(Integer.MAX_VALUE) leaves it at 3.
     */
    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        if (this.expandable && maxLines != Integer.MAX_VALUE) {
            this.maxCollapsedLines = maxLines;
        }
    }

    /**
     * Called from setExpandable with each new expandable value.
     */
    public interface ExpandStateListener {
        void onExpandedChanged(boolean expandable);
    }

    /**
     * Called just before a collapse or expand animation begins.
     */
    public interface ExpansionCallback {
        void onCollapseStart(ExpandableTextView view);
        void onExpandStart(ExpandableTextView view);
    }
}
