/*
 * Returns the activity's ViewModelStore whenever it is invoked as a Kotlin Function0, checking
 * first that the store is non-null. MainActivity builds one alongside a factory producer and the
 * MainViewModel class reference.
 */
package io.society.ui;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity$StoreProducer extends Lambda implements Function0 {
    public final ComponentActivity activity;

    @Override
    public Object invoke() {
        ViewModelStore viewModelStore = this.activity.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "viewModelStore");
        return viewModelStore;
    }

    public MainActivity$StoreProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
