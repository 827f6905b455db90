/*
 * Abstract adapter for data-binding rows that adds nothing of its own, passing the diff callback
 * straight to PostMediaListAdapter.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;

public abstract class BindingListAdapter<T, BINDS extends ViewDataBinding> extends
        PostMediaListAdapter<T, BINDS> {

    public BindingListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

}
