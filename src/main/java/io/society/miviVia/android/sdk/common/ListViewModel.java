/*
 * Base view model for list screens that adds a loading flag observable through LiveData.
 */
package io.society.miviVia.android.sdk.common;

import androidx.lifecycle.MutableLiveData;

import io.society.miviVia.android.sdk.MiviViaCoreConnectionAwareViewModel;

import media.effects.MediaStateSource;

public abstract class ListViewModel<T> extends MiviViaCoreConnectionAwareViewModel implements MediaStateSource {
    public final MutableLiveData<Boolean> isLoading;

    public ListViewModel() {
        super(null, null, null, null, 15);
        new MutableLiveData<Boolean>();
        // The flag starts false; showLoading sets it true with setValue, which LiveData requires
        // to be called on the main thread.
        isLoading = new MutableLiveData<Boolean>(Boolean.valueOf(false));
    }

    public void showLoading() {
        this.isLoading.setValue(Boolean.TRUE);
    }
}
