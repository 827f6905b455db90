/*
 * Supplies the activity's default ViewModelProvider.Factory whenever it is invoked as a Kotlin
 * Function0, using the activity it was built with; MainActivity builds one for MainViewModel.
 */
package io.society.ui;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class MainActivity$FactoryProducer extends Lambda implements Function0 {
    public final ComponentActivity activity;

    @Override
    public Object invoke() {
        return this.activity.getDefaultViewModelProviderFactory();
    }

    public MainActivity$FactoryProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
