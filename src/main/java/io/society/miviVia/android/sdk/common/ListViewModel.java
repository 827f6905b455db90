package io.society.miviVia.android.sdk.common;

import androidx.lifecycle.h0_2;

import io.society.miviVia.android.sdk.MiviViaCoreConnectionAwareViewModel;

import media.effects.MediaStateSource;

public abstract class ListViewModel<T> extends MiviViaCoreConnectionAwareViewModel implements MediaStateSource {
    public final h0_2<Boolean> isLoading;

    public ListViewModel() {
        super(null, null, null, null, 15);
        new h0_2<Boolean>();
        // isLoading begins as false, and showLoading switches it to true.
        isLoading = new h0_2<Boolean>(Boolean.valueOf(false));
    }

    public void showLoading() {
        this.isLoading.l(Boolean.TRUE);
    }
}
