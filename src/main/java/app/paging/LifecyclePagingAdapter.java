package app.paging;

import androidx.lifecycle.x0_2;
import androidx.recyclerview.widget.DiffUtil;

/**
 * Typed evented paging adapter that also keeps a lifecycle handle.
 */
public abstract class LifecyclePagingAdapter<T> extends TypedEventedPagingAdapter<T> {
    public final x0_2 lifecycle;
    public LifecyclePagingAdapter(x0_2 lifecycle, DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
        this.lifecycle = lifecycle;
    }
}
