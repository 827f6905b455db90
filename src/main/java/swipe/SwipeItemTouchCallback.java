/*
 * Configures ItemTouchHelper so list rows can be swiped but never dragged, and draws an animated
 * edit or delete badge in the space the row uncovers. onChildDraw lets the row follow the finger
 * only near either edge, fires one haptic tick at activationThreshold, and installs a
 * SwipeTouchListener on the RecyclerView while a swipe is active. That listener reports a release
 * past activationThreshold through SwipeActions and sets touchReleased, which makes the next
 * convertToAbsoluteDirection return 0. The fields settled, hapticFired, thresholdCrossed,
 * swipeProgress and lastFrameTimeMillis carry state from frame to frame, with one copy for the
 * whole list.
 */
package swipe;
import androidx.core.content.ContextCompat;
import kotlin.ranges.ClosedFloatingPointRange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.society.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public class SwipeItemTouchCallback extends ItemTouchHelper.Callback {
    public final int allSwipeFlags;
    public final SwipeActionType[] actions;
    public final float activationThreshold;
    public RecyclerView.ViewHolder currentViewHolder;
    public Drawable deleteBackground;
    public Drawable deleteIcon;
    public ColorFilter deleteTint;
    public final int destructiveFlags;
    public final ClosedFloatingPointRange<Float> dragRange;
    public Drawable editBackground;
    public Drawable editIcon;
    public ColorFilter editTint;
    public final int idleFlags;
    /**
     * True while the row may follow the finger. It is cleared when the drag leaves both edge zones
     * and set again when dx returns to dragRange.
     */
    public boolean settled;
    /**
     * snapThreshold bounds how far the row follows the finger and where the badge centre stops.
     * activationThreshold is the distance for the haptic tick and for triggering an action on
     * release.
     */
    public final float snapThreshold;
    public final SwipeActions swipeActions;
    public final int constructiveFlags;
    public boolean touchReleased;
    public long lastFrameTimeMillis;
    public float swipeProgress;

    public boolean hapticFired;
    public boolean thresholdCrossed;

    public static final class SwipeStyle {
        public final int editIconRes;
        public final int deleteIconRes;
        public final int editBackgroundRes;
        public final int deleteBackgroundRes;
        public final int editColor;
        public final int deleteColor;

        /**
         * Fills the style with fixed resources: ic_edit and ic_delete on circle_drawable
         * backgrounds, both tinted with colorE.
         */
        public SwipeStyle(SwipeDefaults defaults, DefaultConstructorMarker marker) {
            editIconRes = R.drawable.ic_edit;
            deleteIconRes = R.drawable.ic_delete;
            editBackgroundRes = R.drawable.circle_drawable;
            deleteBackgroundRes = R.drawable.circle_drawable;
            editColor = R.color.colorE;
            deleteColor = R.color.colorE;
        }

        public static final class SwipeDefaults {
        }
    }

    public SwipeItemTouchCallback(Context context, SwipeStyle style, SwipeActions swipeControllerActions, SwipeActionType[] movementFlags, int defaultsMask) {
        super();
        SwipeStyle decorator = style;
        // Bits of defaultsMask select the default style (2) and empty movement flags (8)
        if ((defaultsMask & 2) != 0) {
            SwipeStyle.SwipeDefaults defaults = new SwipeStyle.SwipeDefaults();
            decorator = new SwipeStyle(defaults, null);
        }
        if ((defaultsMask & 8) != 0) {
            movementFlags = new SwipeActionType[0];
        }
        // These null checks run after the defaults are applied, so a null style or action array is
        // accepted when the matching mask bit replaces it.
        Intrinsics.checkNotNullParameter(decorator, "decorator");
        Intrinsics.checkNotNullParameter(swipeControllerActions, "swipeControllerActions");
        Intrinsics.checkNotNullParameter(movementFlags, "movementFlags");
        swipeActions = swipeControllerActions;
        actions = movementFlags;
        // Every mask built here has drag flags of 0, so only the swipe directions differ.
        idleFlags = ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        SwipeActionType[] destructiveTypes = new SwipeActionType[1];
        SwipeActionType destructive = destructiveTypes[0] = SwipeActionType.DESTRUCTIVE;
        int destructiveSum = 0;
        // OR-ing this one-element array gives DESTRUCTIVE's bit 16, which is
        // ItemTouchHelper.START; CONSTRUCTIVE's 32 is END.
        for (SwipeActionType type : destructiveTypes) {
            destructiveSum |= type.flags;
        }
        destructiveFlags = ItemTouchHelper.Callback.makeMovementFlags(0, destructiveSum);
        SwipeActionType[] constructiveTypes = new SwipeActionType[1];
        SwipeActionType constructive = constructiveTypes[0] = SwipeActionType.CONSTRUCTIVE;
        int constructiveSum = 0;
        for (SwipeActionType type : constructiveTypes) {
            constructiveSum |= type.flags;
        }
        constructiveFlags = ItemTouchHelper.Callback.makeMovementFlags(0, constructiveSum);
        // Both kinds combined: 32 | 16 = 48, allowing START and END swipes.
        SwipeActionType[] allTypes = {constructive, destructive};
        int allSum = 0;
        for (SwipeActionType type : allTypes) {
            allSum |= type.flags;
        }
        allSwipeFlags = ItemTouchHelper.Callback.makeMovementFlags(0, allSum);
        snapThreshold = app.listener2.AppHelpersKt.dpToPx(70);
        activationThreshold = app.listener2.AppHelpersKt.dpToPx(50);
        int editIconRes = decorator.editIconRes;
        Drawable drawable = ContextCompat.getDrawable(context, editIconRes);
        // Throws if a resource cannot be loaded, so construction fails at once instead of leaving
        // a null drawable.
        Intrinsics.checkNotNull(drawable);
        editIcon = drawable;
        Drawable drawable1 = ContextCompat.getDrawable(context, decorator.deleteIconRes);
        Intrinsics.checkNotNull(drawable1);
        deleteIcon = drawable1;
        Drawable drawable2 = ContextCompat.getDrawable(context, decorator.editBackgroundRes);
        Intrinsics.checkNotNull(drawable2);
        editBackground = drawable2;
        Drawable drawable3 = ContextCompat.getDrawable(context, decorator.deleteBackgroundRes);
        Intrinsics.checkNotNull(drawable3);
        deleteBackground = drawable3;
        // MULTIPLY tints the badge backgrounds with the style colour. Only the backgrounds get
        // these filters, and the icons are drawn untinted.
        editTint = new PorterDuffColorFilter(ContextCompat.getColor(context, decorator.editColor), PorterDuff.Mode.MULTIPLY);
        deleteTint = new PorterDuffColorFilter(ContextCompat.getColor(context, decorator.deleteColor), PorterDuff.Mode.MULTIPLY);
        // Inclusive dx range from -40 to 40 in which the drag counts as back at rest and the swipe
        // is re-armed.
        dragRange = kotlin.ranges.RangesKt.rangeTo(-40.0F, 40.0F);
    }

    /**
     * Directions come from the actions array given to the constructor, not from the precomputed
     * masks. An empty array gives 0 and disables swiping for every row.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        SwipeActionType[] sums = this.actions;
        Intrinsics.checkNotNullParameter(sums, "actions");
        int sum = 0;
        for (SwipeActionType sumOfInt : sums) {
            sum |= sumOfInt.flags;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(0, sum);
    }

    // One helper per callback, so that attaching it to null detaches the helper that handles the list.
    private ItemTouchHelper touchHelper;

    /**
     * The helper is created on the first call. ItemTouchHelper then registers itself on the given
     * list as item decoration and item touch listener.
     */
    public final void attachToRecyclerView(RecyclerView recyclerView) {
        if (touchHelper == null) {
            touchHelper = new ItemTouchHelper(this);
        }
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        return false;
    }

    /**
     * Left empty; actions are reported by SwipeTouchListener on release.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean currentlyActive) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        this.currentViewHolder = viewHolder;
        // x of the moved edge: dx itself for a rightward drag, or the item's right minus |dx| for
        // a leftward one. With right 1000 and dx -150, this gives 850.
        float edgeOffset = dx > 0.0f ? dx : viewHolder.itemView.getRight() - Math.abs(dx);
        float snap = this.snapThreshold;
        // The superclass onChildDraw runs only while settled and within snapThreshold of either edge. Once
        // the drag leaves that zone, settled stays false until the dragRange check re-arms it, and
        // the superclass drawing is skipped.
        if ((((edgeOffset < snap) || (edgeOffset > viewHolder.itemView.getRight() - snap)) && this.settled) ? false : true) {
            this.settled = false;
        } else {
            // Enables the haptic check below once the row has moved under this callback's control.
            this.thresholdCrossed = true;
            // super.onChildDraw is what applies the row's translation, so skipping it freezes the
            // row where it last was. With right 1000 and snapThreshold 200, dx 150 or -150 gets
            // here, but dx 300 or -300 does not.
            super.onChildDraw(c, recyclerView, viewHolder, dx, dy, actionState, currentlyActive);
        }
        // Runs after the edge test, so after a re-arm the row moves only from the next frame. It
        // also re-arms the haptic tick and resets the badge.
        if (this.dragRange.contains(dx)) {
            this.settled = true;
            this.hapticFired = false;
            this.swipeProgress = 0.0f;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Each swipe frame installs a new listener in place of the previous one, bound to the
            // holder being drawn now.
            recyclerView.setOnTouchListener(new SwipeTouchListener(this, viewHolder, recyclerView));
        }
        final View itemView = viewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
        if (thresholdCrossed) {
            float translationX = Math.abs(itemView.getTranslationX());
            // The tick fires once per excursion, because hapticFired stays set until dx returns to
            // dragRange or the translation reaches 0. FLAG_IGNORE_GLOBAL_SETTING requests the tick
            // even when the system haptic setting is off.
            if (!hapticFired && translationX >= this.activationThreshold) {
                itemView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                hapticFired = true;
            }
        }
        // The side is chosen from the row's actual translation, not from dx. That way the badge
        // matches where the row sits even while super drawing is skipped.
        if (viewHolder.itemView.getTranslationX() > 0.0f) {
            // Swiped to the right: animate the edit icon
            View view = viewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "viewHolder.itemView");
            if (currentViewHolder != null) {
                float itemViewTranslation = view.getTranslationX();
                long currentTimeMillis = System.currentTimeMillis();
                // The step is capped at 17 ms, so a long pause advances the badge by at most
                // 17/180, about 0.094. Because lastFrameTimeMillis starts at 0, the first frame
                // also takes 17.
                long dt = Math.min(17L, currentTimeMillis - lastFrameTimeMillis);
                lastFrameTimeMillis = currentTimeMillis;
                boolean isActive = itemViewTranslation >= app.listener2.AppHelpersKt.dpToPx(30);
                if (isActive) {
                    if (swipeProgress < 1.0f) {
                        // At 17 ms per frame, progress reaches 1 after 11 frames: 11 × 17/180 ≈
                        // 1.04, which is then clamped.
                        swipeProgress += ((float) dt) / 180.0f;
                        if (swipeProgress > 1.0f) {
                            swipeProgress = 1.0f;
                        } else {
                            // invalidate requests another frame only while progress is still
                            // changing. Once progress is clamped at 1 or dropped to 0, no further
                            // frames are requested from here.
                            view.invalidate();
                        }
                    }
                } else if (itemViewTranslation <= 0.0f) {
                    swipeProgress = 0.0f;
                    thresholdCrossed = false;
                    hapticFired = false;
                } else if (swipeProgress > 0.0f) {
                    swipeProgress -= ((float) dt) / 180.0f;
                    // Values under 0.1 drop straight to 0, ending the fade without a last
                    // near-invisible step.
                    if (swipeProgress < 0.1f) {
                        swipeProgress = 0.0f;
                    } else {
                        view.invalidate();
                    }
                }
                // Active scale overshoots and then settles: progress 0.4 gives 0.6, 0.8 gives the
                // peak of 1.2, and 1.0 gives 1.2 - 0.2 = 1.0. When inactive, scale equals
                // progress.
                float scale = isActive ? (swipeProgress <= 0.8f ? (swipeProgress / 0.8f) * 1.2f : 1.2f - (((swipeProgress - 0.8f) / 0.2f) * 0.2f)) : swipeProgress;
                // Active alpha reaches 255 at progress 0.8, while 0.4 gives 127. When inactive,
                // alpha is 255 × progress.
                int alpha = (int) Math.min(255.0f, isActive ? (swipeProgress / 0.8f) * 255 : 255 * swipeProgress);
                editBackground.setAlpha(alpha);
                editIcon.setAlpha(alpha);
                // The badge centre sits halfway across the uncovered strip, capped at
                // snapThreshold / 2.
                int centerX = itemViewTranslation > snapThreshold ? (int) (snapThreshold / ((float) 2)) : (int) (itemViewTranslation / ((float) 2));
                int top = view.getTop();
                float centerY = view.getMeasuredHeight() / 2 + top;
                editBackground.setColorFilter(this.editTint);
                // The background is a square with half-side dpToPx(18) × scale around the centre.
                // The icon below uses dpToPx(12), so it sits inside that square.
                editBackground.setBounds((int) (((float) centerX) - (app.listener2.AppHelpersKt.dpToPx(18) * scale)), (int) (centerY - (app.listener2.AppHelpersKt.dpToPx(18) * scale)), (int) (((float) centerX) + (app.listener2.AppHelpersKt.dpToPx(18) * scale)), (int) (centerY + (app.listener2.AppHelpersKt.dpToPx(18) * scale)));
                editBackground.draw(c);
                editIcon.setBounds((int) (((float) centerX) - (app.listener2.AppHelpersKt.dpToPx(12) * scale)), (int) (centerY - (app.listener2.AppHelpersKt.dpToPx(12) * scale)), (int) (((float) centerX) + (app.listener2.AppHelpersKt.dpToPx(12) * scale)), (int) (centerY + (app.listener2.AppHelpersKt.dpToPx(12) * scale)));
                editIcon.draw(c);
                // Drawable alpha stays on the object, so both are set back to opaque after
                // drawing.
                editBackground.setAlpha(255);
                editIcon.setAlpha(255);
            }
        } else if (viewHolder.itemView.getTranslationX() < 0.0f) {
            // Swiped to the left: animate the delete icon
            View view2 = viewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(view2, "viewHolder.itemView");
            if (currentViewHolder != null) {
                // Same animation as the right side, using the absolute value of the negative
                // translation.
                float itemViewTranslation2 = Math.abs(view2.getTranslationX());
                long currentTimeMillis2 = System.currentTimeMillis();
                long dt2 = Math.min(17L, currentTimeMillis2 - lastFrameTimeMillis);
                lastFrameTimeMillis = currentTimeMillis2;
                boolean isActive2 = itemViewTranslation2 >= app.listener2.AppHelpersKt.dpToPx(30);
                if (isActive2) {
                    if (swipeProgress < 1.0f) {
                        swipeProgress += ((float) dt2) / 180.0f;
                        if (swipeProgress > 1.0f) {
                            swipeProgress = 1.0f;
                        } else {
                            view2.invalidate();
                        }
                    }
                } else if (itemViewTranslation2 <= 0.0f) {
                    swipeProgress = 0.0f;
                    thresholdCrossed = false;
                    hapticFired = false;
                } else if (swipeProgress > 0.0f) {
                    swipeProgress -= ((float) dt2) / 180.0f;
                    if (swipeProgress < 0.1f) {
                        swipeProgress = 0.0f;
                    } else {
                        view2.invalidate();
                    }
                }
                float scale2 = isActive2 ? (swipeProgress <= 0.8f ? (swipeProgress / 0.8f) * 1.2f : 1.2f - (((swipeProgress - 0.8f) / 0.2f) * 0.2f)) : swipeProgress;
                int alpha2 = (int) Math.min(255.0f, isActive2 ? (swipeProgress / 0.8f) * 255 : 255 * swipeProgress);
                deleteBackground.setAlpha(alpha2);
                deleteIcon.setAlpha(alpha2);
                // Mirrored centre measured from the row's right edge: with right 1000 and
                // translation 100, it lies at 950.
                int centerX2 = itemViewTranslation2 > snapThreshold ? (int) (((float) view2.getRight()) - (snapThreshold / ((float) 2))) : (int) (((float) view2.getRight()) - (itemViewTranslation2 / ((float) 2)));
                int top2 = view2.getTop();
                float centerY2 = view2.getMeasuredHeight() / 2 + top2;
                deleteBackground.setColorFilter(this.deleteTint);
                int left = (int) (((float) centerX2) - (app.listener2.AppHelpersKt.dpToPx(18) * scale2));
                int topEdge = (int) (centerY2 - (app.listener2.AppHelpersKt.dpToPx(18) * scale2));
                int right = (int) (((float) centerX2) + (app.listener2.AppHelpersKt.dpToPx(18) * scale2));
                int bottom = (int) (centerY2 + (app.listener2.AppHelpersKt.dpToPx(18) * scale2));
                deleteBackground.setBounds(left, topEdge, right, bottom);
                deleteBackground.draw(c);
                deleteIcon.setBounds((int) (((float) centerX2) - (app.listener2.AppHelpersKt.dpToPx(12) * scale2)), (int) (centerY2 - (app.listener2.AppHelpersKt.dpToPx(12) * scale2)), (int) (((float) centerX2) + (app.listener2.AppHelpersKt.dpToPx(12) * scale2)), (int) (centerY2 + (app.listener2.AppHelpersKt.dpToPx(12) * scale2)));
                deleteIcon.draw(c);
                deleteBackground.setAlpha(255);
                deleteIcon.setAlpha(255);
            }
        }
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // After a release, the first query returns 0 and clears the flag. ItemTouchHelper then
        // sees no allowed direction and does not swipe the row away.
        if (this.touchReleased) {
            this.touchReleased = false;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }
}
