/*
 * Wraps a String as a no-argument Kotlin function that returns it unchanged.
 * AppSettingsFragment.showMessage passes one to ContextUtils.showMessage.
 */
package io.society.ui.settings;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * A class that implements a string argument provider
 */
public final class StringArgumentProvider extends Lambda implements Function0 {
    public final String value;

    public StringArgumentProvider(String value) {
        super(0);
        this.value = value;
    }

    @Override
    public String invoke() {
        return value;
    }
}
