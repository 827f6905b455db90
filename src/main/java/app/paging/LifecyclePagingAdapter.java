/*
 * Adds a ViewModelStoreOwner, stored as lifecycle, to the typed evented paging adapter; it is only
 * held here.
 */
package app.paging;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.DiffUtil;

public abstract class LifecyclePagingAdapter<T> extends TypedEventedPagingAdapter<T> {
    public final ViewModelStoreOwner lifecycle;
    public LifecyclePagingAdapter(ViewModelStoreOwner lifecycle, DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
        this.lifecycle = lifecycle;
    }
}
