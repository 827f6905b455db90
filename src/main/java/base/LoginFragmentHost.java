package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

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
        bindViews(inflated);
        bindContent(inflated);
        return inflated.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        _binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        setupObservers();
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartListening();
        onPrimaryAction();
    }

    @Override
    public void onPause() {
        onPauseHook();
        super.onPause();
    }

    @Override
    public void onStop() {
        onStopListening();
        onSecondaryAction();
        onStopHook();
        super.onStop();
    }

    /** The binding under the other names the subclasses read it by; null outside the view's life. */
    public T getViewDataBinding() {
        return binding;
    }

    public T getDataBinding() {
        return binding;
    }

    /** Moves this fragment's navigation host to the destination of the given action. */
    public void navigate(NavDirections directions) {
        NavHostFragment.findNavController(this).navigate(directions);
    }

    public boolean navigateUp() {
        return NavHostFragment.findNavController(this).navigateUp();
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

    public void bindViews(T binding) {
    }

    public void bindContent(T binding) {
    }

    /** Called from onViewCreated, once the view and its binding exist. */
    public void setupViews() {
    }

    public void setupObservers() {
    }

    /** Adds the subclass's core listeners while the fragment is started. */
    public void onStartListening() {
    }

    public void onStopListening() {
    }

    // The same start/stop of the core listeners, under the names other subclasses give it.
    public void onPrimaryAction() {
    }

    public void onSecondaryAction() {
    }

    public void onPauseHook() {
    }

    public void onStopHook() {
    }
}
