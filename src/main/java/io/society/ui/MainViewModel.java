/*
 * View model for the main screen. Its stateFlag LiveData starts as TRUE, and the superclass
 * receives null and 1.
 */
package io.society.ui;

import androidx.lifecycle.MutableLiveData;

import io.society.miviVia.android.sdk.MiviViaViewModel;

public final class MainViewModel extends MiviViaViewModel {
    public final MutableLiveData<Boolean> stateFlag;

    public MainViewModel () {
        super(null, 1);
        stateFlag = new MutableLiveData<>(Boolean.TRUE);
    }
}
