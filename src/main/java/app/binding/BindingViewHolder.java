package app.binding;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder's item view is always the binding's root view.
 */
public class BindingViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder implements LifecycleOwner {

    public final T binding;

    /**
     * The item view model last bound to this holder; adapters read it back on attach and detach
     * (Kotlin callers as item or boundItem). Null until the first bind.
     */
    public Object viewModel;

    /**
     * The holder's own lifecycle: created with the holder, resumed while its view is attached to
     * the window, back to created when detached. Observers and coroutines tied to the holder run
     * only while its row is on screen.
     */
    private final LifecycleRegistry lifecycleRegistry;

    public BindingViewHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
        this.lifecycleRegistry = new LifecycleRegistry(this);
        this.lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public Object getItem() {
        return viewModel;
    }

    public void setItem(Object item) {
        this.viewModel = item;
    }

    public Object getBoundItem() {
        return viewModel;
    }

    public void setBoundItem(Object item) {
        this.viewModel = item;
    }

    /** The row's view was attached to the window. */
    public void onAttached() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    /** The adapters call this on attach, as onAttached. */
    public void onRecycled() {
        onAttached();
    }

    /** The row's view left the window; the holder may be attached again. */
    public void onDetached() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

}
