package io.society.ui.garratia.viewmodels;

import androidx.lifecycle.MutableLiveData;

import io.society.R;
import io.society.common.navigation.NavigationViewModel;

/**
 * State of the force-migrate screen. The work observers set the title, the delete, export and
 * cancel flags; the binding reads the same values as messageText, progressBarOneVisible,
 * proceedEnabled and skipEnabled.
 */
public final class GarraTiaViewModel extends NavigationViewModel {

    /** Proceed starts the migration of the build's flavour; skip leaves the screen. */
    public interface Listener {
        void startWsMigration();

        void startGoogleMigration();

        void onSkip();
    }

    public Listener listener;

    public final MutableLiveData<Integer> messageText = new MutableLiveData<>(R.string.force_migrate_message);
    public final MutableLiveData<Integer> titleLive = messageText;
    public final MutableLiveData<Integer> proceedText = new MutableLiveData<>(R.string.proceed);
    public final MutableLiveData<Boolean> proceedVisible = new MutableLiveData<>(Boolean.TRUE);
    public final MutableLiveData<Boolean> proceedEnabled = new MutableLiveData<>(Boolean.TRUE);
    public final MutableLiveData<Boolean> exportEnabled = proceedEnabled;
    public final MutableLiveData<Boolean> skipVisible = new MutableLiveData<>(Boolean.TRUE);
    public final MutableLiveData<Boolean> skipEnabled = new MutableLiveData<>(Boolean.TRUE);
    public final MutableLiveData<Boolean> cancelEnabled = skipEnabled;
    public final MutableLiveData<Boolean> progressBarOneVisible = new MutableLiveData<>(Boolean.FALSE);
    public final MutableLiveData<Boolean> deleteEnabled = progressBarOneVisible;
    public final MutableLiveData<Boolean> progressBarTwoVisible = new MutableLiveData<>(Boolean.FALSE);
}
