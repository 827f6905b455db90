package app.binding;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.q_2;

/**
 * Passes the diff callback up unchanged and adds no behaviour of its own.
 */
public abstract class BindingListAdapter<T, BINDS extends ViewDataBinding> extends
        PostMediaListAdapter<T, BINDS> {

    public BindingListAdapter(q_2.e_2<T> diffCallback) {
        super(diffCallback);
    }

}
