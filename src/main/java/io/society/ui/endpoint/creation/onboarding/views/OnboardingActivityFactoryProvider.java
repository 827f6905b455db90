/*
 * Returns, when invoked, the given activity's default view model factory; the onboarding activity
 * uses it as the factory producer for its view model.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class OnboardingActivityFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {

    public final ComponentActivity activity;

    @Override
    public ViewModelProvider.Factory invoke() {
        // Read at invoke time rather than in the constructor, so the factory is taken from the
        // activity as it is when the view model is first requested.
        return activity.getDefaultViewModelProviderFactory();
    }

    public OnboardingActivityFactoryProvider(final ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
