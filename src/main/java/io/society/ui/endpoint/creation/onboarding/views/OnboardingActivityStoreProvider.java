/*
 * Returns the given activity's view model store on each invoke and fails fast if that store is
 * null; the onboarding activity uses it as the store producer for its view model.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class OnboardingActivityStoreProvider extends Lambda<ViewModelStore>
    implements Function0<ViewModelStore> {

    public final ComponentActivity activity;

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore = this.activity.getViewModelStore();
        // The error message names the expression that turned out to be null.
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "viewModelStore");
        return viewModelStore;
    }

    public OnboardingActivityStoreProvider(final ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
