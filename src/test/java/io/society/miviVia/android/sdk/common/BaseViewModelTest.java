package io.society.miviVia.android.sdk.common;

import static org.junit.Assert.assertEquals;

import androidx.databinding.Observable;

import org.junit.Test;

/** A data-bound view model tells its added property callbacks of a change, and no removed one. */
public class BaseViewModelTest {

    @Test
    public void notifyChangeReachesOnlyTheCallbacksStillAdded() {
        BaseViewModel model = new BaseViewModel();
        int[] calls = {0};
        Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                calls[0]++;
            }
        };
        model.notifyChange();
        model.addOnPropertyChangedCallback(callback);
        model.notifyChange();
        assertEquals(1, calls[0]);

        model.removeOnPropertyChangedCallback(callback);
        model.notifyChange();
        assertEquals(1, calls[0]);
    }
}
