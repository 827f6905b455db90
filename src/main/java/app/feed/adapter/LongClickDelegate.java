/*
 * Forwards a long press on a child view to the whole row of a message holder by firing the row's
 * own long click, and returns true so the child's event counts as handled.
 */
package app.feed.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class LongClickDelegate implements View.OnLongClickListener {
    public final Object holder;

    @Override
    public final boolean onLongClick(View view) {
        RecyclerView.ViewHolder viewHolder = (MessageViewHolder) this.holder;
        Intrinsics.checkNotNullParameter(viewHolder, "this$0");
        viewHolder.itemView.performLongClick();
        return true;
    }

    public LongClickDelegate(MessageViewHolder messageViewHolder) {
        this.holder = messageViewHolder;
    }
}
