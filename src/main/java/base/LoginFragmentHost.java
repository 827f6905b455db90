package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

/**
 * Fragment that inflates its layout as a data binding, hands the binding to its subclass once
 * inflated, and starts and stops the subclass's listeners with the fragment.
 */
public abstract class LoginFragmentHost<T extends ViewDataBinding> extends Fragment {
    public final int layoutId;

    /** Set from onCreateView until onDestroyView; both names hold the same binding. */
    public T binding;
    public T _binding;

    public LoginFragmentHost(int layoutId) {
        super(layoutId);
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        T inflated = DataBindingUtil.inflate(inflater, layoutId, container, false);
        binding = inflated;
        _binding = inflated;
        inflated.setLifecycleOwner(getViewLifecycleOwner());
        setupBinding(inflated);
        onBindingCreated(inflated);
        onBindingInflated(inflated);
        bindViewModel(inflated);
        bindViewModels(inflated);
        bindDataBinding(inflated);
        bindLayout(inflated);
        return inflated.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        _binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartListening();
    }

    @Override
    public void onStop() {
        onStopListening();
        super.onStop();
    }

    // The subclass's hook for the new binding, under the names the subclasses give it.
    public void setupBinding(T binding) {
    }

    public void onBindingCreated(T binding) {
    }

    public void onBindingInflated(T binding) {
    }

    public void bindViewModel(T binding) {
    }

    public void bindViewModels(T binding) {
    }

    public void bindDataBinding(T binding) {
    }

    public void bindLayout(T binding) {
    }

    /** Adds the subclass's core listeners while the fragment is started. */
    public void onStartListening() {
    }

    public void onStopListening() {
    }
}
