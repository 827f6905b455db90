package io.society.ui.settings;

import nh.a_2;

import kotlin.jvm.internal.j_2;

/**
 * A class that implements a string argument provider
 */
public final class StringArgumentProvider extends j_2 implements a_2 {
    public final String value;

    public StringArgumentProvider(String value) {
        super(0);
        this.value = value;
    }

    /**
     * Returns the string given at construction unchanged, null included.
     */
    @Override
    public String invoke() {
        return value;
    }
}
