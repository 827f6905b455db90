/*
 * Watches raw touch events on the RecyclerView during a swipe. On release, it reports the swipe to
 * SwipeActions when the row has moved at least activationThreshold: onSwipeRight for a rightward
 * move and onSwipeLeft for a leftward one, each with the holder's adapter position. It never
 * consumes an event.
 */
package swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeTouchListener implements View.OnTouchListener {
    public final SwipeItemTouchCallback callback;
    public final RecyclerView.ViewHolder viewHolder;
    public final RecyclerView recyclerView;

    public SwipeTouchListener(SwipeItemTouchCallback swipeItemTouchCallback, RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView) {
        this.callback = swipeItemTouchCallback;
        this.viewHolder = viewHolder;
        this.recyclerView = recyclerView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        SwipeItemTouchCallback callback = this.callback;
        RecyclerView.ViewHolder holder = this.viewHolder;
        ViewGroup parent = this.recyclerView;
        Intrinsics.checkNotNullParameter(callback, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$viewHolder");
        Intrinsics.checkNotNullParameter(parent, "$recyclerView");
        // ACTION_CANCEL or ACTION_UP ends the swipe gesture
        callback.touchReleased = motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP;
        if (callback.touchReleased) {
            // A translation strictly between -activationThreshold and +activationThreshold
            // triggers nothing. Exactly the threshold does count.
            if (holder.itemView.getTranslationX() >= callback.activationThreshold) {
                SwipeActions actions = callback.swipeActions;
                Context context = parent.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "recyclerView.context");
                actions.onSwipeRight(context, holder.getAdapterPosition());
            } else if (holder.itemView.getTranslationX() <= (-callback.activationThreshold)) {
                SwipeActions actions = callback.swipeActions;
                Context context = parent.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "recyclerView.context");
                actions.onSwipeLeft(context, holder.getAdapterPosition());
            }
        }
        // Returning false lets RecyclerView and ItemTouchHelper go on handling the same event.
        return false;
    }
}
