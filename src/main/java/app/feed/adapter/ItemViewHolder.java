/*
 * Row holder for the feed list that keeps the listener for part clicks and a Glide request
 * manager. The manager is created once from the row view's context, so image loads for the row are
 * tied to that context's lifecycle.
 */
package app.feed.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import kotlin.jvm.internal.Intrinsics;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_POSITION = 0;

    public final ItemActionListener callback;
    public final RequestManager requestManager;

    public ItemViewHolder(View view, ItemActionListener callback) {
        super(view);
        this.callback = callback;


        RequestManager requestManager = Glide.with(view.getContext());
        Intrinsics.checkNotNullExpressionValue(requestManager, "with(itemView.context)");
        this.requestManager = requestManager;
    }
}
