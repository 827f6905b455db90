package app.content;

import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

/**
 * Paged list adapter of the content screens (the chat's messages and separators). As in the
 * Kotlin constructor with defaults that its callers were compiled against, a set bit of
 * {@code defaults} takes the default for that argument: 2 the main dispatcher, 4 the worker
 * dispatcher.
 */
public abstract class ContentAdapter<T> extends PagingDataAdapter<T, RecyclerView.ViewHolder> {

    public ContentAdapter(DiffUtil.ItemCallback<T> diffCallback, CoroutineContext mainDispatcher,
            CoroutineContext workerDispatcher, int defaults) {
        super(diffCallback,
                (defaults & 2) != 0 ? Dispatchers.getMain() : mainDispatcher,
                (defaults & 4) != 0 ? Dispatchers.getDefault() : workerDispatcher);
    }

    /** The item at the adapter position, null while it is a placeholder. */
    public T getItemAt(int position) {
        return getItem(position);
    }
}
