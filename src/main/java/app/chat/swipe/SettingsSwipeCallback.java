/*
 * Swipe callback for a RecyclerView that grants allSwipeFlags to rows bound to an adapter position
 * and idleFlags to the rest. Before the base class draws each swiped child, it swaps in the
 * settings icon as the edit icon.
 */
package app.chat.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import io.society.R;

import swipe.SwipeActions;
import swipe.SwipeItemTouchCallback;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsSwipeCallback extends SwipeItemTouchCallback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // A holder at NO_POSITION gets idleFlags, so it cannot be swiped; any other position
        // gets allSwipeFlags.
        return viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION ? this.allSwipeFlags : this.idleFlags;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // The icon is looked up on every draw call from the RecyclerView's context; if the lookup
        // returns null, the previously set editIcon is kept and super still draws.
        Context context = recyclerView.getContext();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_settings);
        if (drawable != null) {
            this.editIcon = drawable;
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public SettingsSwipeCallback(Context context, SwipeActions swipeControllerActions) {
        // The actions argument is null-checked only after super has received it, so the base
        // constructor sees a null before the check can reject it.
        super(context, null, swipeControllerActions, null, 10);
        Intrinsics.checkNotNullParameter(swipeControllerActions, "swipeControllerActions");
    }
}
