/*
 * Android view model that implements data-binding Observable with a property registry created when
 * the first callback is added. addOnPropertyChangedCallback creates the registry under the
 * instance lock. removeOnPropertyChangedCallback reads it under the same lock and does nothing if
 * none exists. notifyChange sends field id 0, which data binding treats as every property having
 * changed.
 */
package io.society.miviVia.android.sdk.common;

import android.app.Application;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleObserver;

public class BaseAndroidViewModel extends AndroidViewModel implements Observable, LifecycleObserver {
    public transient PropertyChangeRegistry propertyRegistry;

    public BaseAndroidViewModel(Application app) {
        super(app);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(app, "app");
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        PropertyChangeRegistry registry;
        synchronized (this) {
            registry = propertyRegistry;
        }

        if (registry == null) return;
        registry.remove(callback);
    }

    /**
     * Reads the registry without the lock; before any callback is added it is null and the call
     * does nothing.
     */
    public void notifyChange() {
        PropertyChangeRegistry registry = propertyRegistry;
        if (registry == null) return;
        registry.notifyCallbacks(this, 0, null);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (propertyRegistry == null) {
                propertyRegistry = new PropertyChangeRegistry();
            }
        }

        PropertyChangeRegistry registry = propertyRegistry;
        if (registry == null) return;
        registry.add(callback);
    }
}
