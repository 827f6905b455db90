package io.society.miviVia.android.sdk.common;

import android.app.Application;

import androidx.databinding.h_2;
import androidx.databinding.k_2;
import androidx.lifecycle.b_2;
import androidx.lifecycle.y_2;

/**
 * Callback registry is created lazily on the first add. Remove and notify do nothing while it is
 * still null.
 */
public class BaseAndroidViewModel extends b_2 implements h_2, y_2 {
    public transient k_2 propertyRegistry;

    public BaseAndroidViewModel(Application app) {
        super(app);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(app, "app");
    }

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
        synchronized (this) {
            // The null check sits inside synchronized(this), so two concurrent first adds share
            // one registry.
            if (propertyRegistry == null) {
                propertyRegistry = new k_2();
            }
        }

        k_2 registry = propertyRegistry;
        if (registry == null) return;
        registry.a(callback);
    }
}
