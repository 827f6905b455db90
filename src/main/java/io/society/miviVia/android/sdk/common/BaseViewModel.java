/*
 * Keeps the same lazily created data-binding registry as BaseAndroidViewModel, but on a plain
 * ViewModel with no Application. Callbacks go to a registry made on the first add, and
 * notifyChange reports field id 0 to all of them.
 */
package io.society.miviVia.android.sdk.common;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LifecycleObserver;

public class BaseViewModel extends ViewModel implements Observable, LifecycleObserver {
    public transient PropertyChangeRegistry propertyRegistry;

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        PropertyChangeRegistry registry;
        synchronized (this) {
            registry = propertyRegistry;
        }

        if (registry == null) return;
        registry.remove(callback);
    }

    public void notifyChange() {
        PropertyChangeRegistry registry = propertyRegistry;
        if (registry == null) return;
        registry.notifyCallbacks(this, 0, null);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // The lock makes two threads that add at once share one registry; without it, each could
        // create its own and one callback would be lost.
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
