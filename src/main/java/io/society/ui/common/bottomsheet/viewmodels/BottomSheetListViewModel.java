/*
 * View model backing a bottom-sheet list; it adds no fields or methods to the shared base view
 * model.
 */
package io.society.ui.common.bottomsheet.viewmodels;

import androidx.lifecycle.MutableLiveData;

import io.society.miviVia.android.sdk.MiviViaViewModel;

import events.EventLiveData;

public final class BottomSheetListViewModel extends MiviViaViewModel {

    public BottomSheetListViewModel() {
        super(null, 1);
        new EventLiveData<>(-1);
        new MutableLiveData<>();
        new MutableLiveData<>();
        new MutableLiveData<>();
    }

}
