package io.society.ui.settings;

import nh.a_2;

import kotlin.jvm.internal.j_2;

/**
 * A class that implements an int argument provider
 */
public final class IntArgumentProvider extends j_2 implements a_2 {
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
