package app.paging;

import androidx.recyclerview.widget.DiffUtil;

import androidx.recyclerview.widget.RecyclerView;
import androidx.paging.PagingDataAdapter;

/**
 * Paging adapter base class.
 */
public abstract class BasePagingAdapter<T> extends PagingDataAdapter<T, RecyclerView.ViewHolder> {
    /**
     * Only the diff callback varies; the other ContentAdapter arguments are fixed.
     */
    public BasePagingAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

    /** The item at the adapter position, null while it is a placeholder. */
    public T getItemAt(int position) {
        return getItem(position);
    }
}
