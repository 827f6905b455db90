package io.society.miviVia.android.sdk.common;

import androidx.databinding.h_2;
import androidx.databinding.k_2;
import androidx.lifecycle.t0_2;
import androidx.lifecycle.y_2;

/**
 * Same lazy registry as BaseAndroidViewModel. Remove and notify are no-ops until the first add.
 */
public class BaseViewModel extends t0_2 implements h_2, y_2 {
    public transient k_2 propertyRegistry;

    @Override
    public void N0(h_2.a_2 callback) {
        k_2 registry;
        synchronized (this) {
            registry = propertyRegistry;
        }

        if (registry == null) return;
        registry.g(callback);
    }

    @Override
    public void X0() {
        k_2 registry = propertyRegistry;
        if (registry == null) return;
        registry.b();
    }

    @Override
    public void m(h_2.a_2 callback) {
        // The check and the creation share one lock, so only one registry is ever created.
        synchronized (this) {
            if (propertyRegistry == null) {
                propertyRegistry = new k_2();
            }
        }

        k_2 registry = propertyRegistry;
        if (registry == null) return;
        registry.a(callback);
    }
}
