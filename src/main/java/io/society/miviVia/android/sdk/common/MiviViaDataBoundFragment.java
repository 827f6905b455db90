/*
 * Inflates the fragment's layout as a data binding, hands it to subclasses and wires a one-shot
 * back-press handler. onCreateView inflates the layout, makes the fragment its lifecycle owner and
 * calls setupBinding before returning the root view. onDestroyView clears the binding, so it is
 * usable only between those two calls. onViewCreated registers the back callback against the view
 * lifecycle.
 */
package io.society.miviVia.android.sdk.common;

import logging.Logger2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedCallback;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import app.ui2.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Fragment that setup binding and handles the lifecycle around ViewDataBinding
 */
public abstract class MiviViaDataBoundFragment<T extends ViewDataBinding> extends BaseFragment {
    public final int layoutId;
    public final BackPressCallback backPressCallback;

    /**
     * Null before onCreateView and after onDestroyView, so subclasses must not keep it beyond the
     * life of the view.
     */
    public T binding;

    public MiviViaDataBoundFragment(int layoutId) {
        super(layoutId);
        this.layoutId = layoutId;
        backPressCallback = new BackPressCallback();

    }

    public abstract void setupBinding(T binding);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = (T) DataBindingUtil.inflate(inflater, layoutId, container, false);
        Intrinsics.checkNotNull(binding);
        // Lets LiveData expressions in the layout update while the fragment is active.
        binding.setLifecycleOwner(this);
        Intrinsics.checkNotNull(binding);
        setupBinding(binding);
        Intrinsics.checkNotNull(binding);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // This error is logged on every view creation, whatever the subclass.
        if (Logger2.treeCount() > 0)
            Logger2.error(null, ("Calling NO OBSERVER Go to " + getClass().getSimpleName() + " and override lifecycleObserver() "));

        ComponentActivity activity = getActivity();
        if (activity != null) {
            OnBackPressedDispatcher dispatcher = activity.getOnBackPressedDispatcher();
            // Registered with getViewLifecycleOwner, so the callback is removed when the view is
            // destroyed.
            if (dispatcher != null) dispatcher.addCallback(getViewLifecycleOwner(), backPressCallback);
        }
    }

    /**
     * Once added to a lifecycle, these handlers only log on ON_RESUME and ON_PAUSE.
     */
    public final class DataBoundObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public final void connectListener() {
            if (Logger2.treeCount() > 0) Logger2.debug(null, "Calling connectListener");

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public final void disconnectListener() {
            if (Logger2.treeCount() > 0) Logger2.debug(null, "Calling disconnectListener");

        }
    }

    private class BackPressCallback extends OnBackPressedCallback {
        public BackPressCallback() {
            super(true);
        }

        @Override
        public void handleOnBackPressed() {
            // Disabling first lets onBackPressed reach the next handler or the default back action
            // instead of calling this callback again.
            MiviViaDataBoundFragment.this.backPressCallback.setEnabled(false);
            ComponentActivity activity = MiviViaDataBoundFragment.this.getActivity();
            if (activity != null) activity.onBackPressed();

        }
    }
}
