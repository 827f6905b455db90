/*
 * Wraps an int as a no-argument Kotlin function that returns it boxed.
 * DeveloperPanelSettingsFragment passes one to ContextUtils.showMessage from onCount.
 */
package io.society.ui.settings;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * A class that implements an int argument provider
 */
public final class IntArgumentProvider extends Lambda implements Function0 {
    public final int value;

    public IntArgumentProvider(int value) {
        super(0);
        this.value = value;
    }

    @Override
    public Integer invoke() {
        return value;
    }
}
