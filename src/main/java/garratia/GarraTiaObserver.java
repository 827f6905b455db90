/*
 * Reacts to lists of WorkInfo by updating the GarraTiaFragment's view model: variant 0 drives the
 * export controls and any other variant drives the import controls. Only the first WorkInfo in the
 * list is read. While that work is running, delete is enabled, cancel is disabled and an
 * in-progress title is shown. Once it is finished, all work on the fragment's WorkManager is
 * cancelled and delete is turned off; export then shows its completion title, while import
 * launches GarraTiaFinishCoroutine.
 */
package garratia;

import androidx.lifecycle.ViewModelKt;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.Observer;


import app.garratia.GarraTiaFinishCoroutineKt;

import io.society.R;
import io.society.ui.garratia.viewmodels.GarraTiaViewModel;
import io.society.ui.garratia.views.GarraTiaFragment;

import java.util.List;
import java.util.Objects;



import kotlin.jvm.internal.Intrinsics;

/**
 * One class serves two observers: variant 0 is the export observer and every other value is the
 * import observer. Both write into the view model of the same fragment.
 */
public final class GarraTiaObserver implements Observer {
    public final int variant;
    public final GarraTiaFragment fragment;

    public GarraTiaObserver(GarraTiaFragment fragment, int i) {
        this.variant = i;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        boolean noItems;
        boolean noItems2 = true;
        switch (this.variant) {
            case 0:
                GarraTiaFragment fragment = this.fragment;
                List it = (List) obj;
                int i = GarraTiaFragment.STORAGE_MODE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A null list is treated like an empty one, so the screen keeps its current state
                // until some work has been reported.
                if (it == null || it.isEmpty()) {
                    noItems = true;
                } else {
                    noItems = false;
                }
                if (!noItems) {
                    // Only the head of the list counts; any further WorkInfo entries are ignored.
                    WorkInfo workInfo = (WorkInfo) it.get(0);
                    // isFinished is true for succeeded, failed and cancelled work alike, so each
                    // of these ends in the export-complete title.
                    if (workInfo.getState().isFinished()) {
                        WorkManager workerCanceller = fragment.workManager;
                        // With no WorkManager on the fragment, cancelling is skipped but the view
                        // model is still updated.
                        if (workerCanceller != null) {
                            // The cancel task runs on the manager's executor, not on the observer's
                            // thread.
                            workerCanceller.cancelAllWork();
                        }
                        fragment.getGarraTiaViewModel().deleteEnabled.setValue(Boolean.FALSE);
                        fragment.getGarraTiaViewModel().titleLive.setValue(R.string.export_complete);
                        fragment.getGarraTiaViewModel().exportEnabled.setValue(Boolean.FALSE);
                        return;
                    }
                    // Reached while the work is enqueued, blocked or running.
                    fragment.getGarraTiaViewModel().deleteEnabled.setValue(Boolean.TRUE);
                    fragment.getGarraTiaViewModel().titleLive.setValue(R.string.exporting);
                    fragment.getGarraTiaViewModel().cancelEnabled.setValue(Boolean.FALSE);
                    return;
                }
                return;
            default:
                GarraTiaFragment fragment2 = this.fragment;
                List it2 = (List) obj;
                int i2 = GarraTiaFragment.STORAGE_MODE;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                // Same null-or-empty test as the export branch, written as a positive check that
                // clears the default of true.
                if (it2 != null && !it2.isEmpty()) {
                    noItems2 = false;
                }
                if (!noItems2) {
                    WorkInfo workInfo2 = (WorkInfo) it2.get(0);
                    if (workInfo2.getState().isFinished()) {
                        WorkManager workerCanceller2 = fragment2.workManager;
                        if (workerCanceller2 != null) {
                            workerCanceller2.cancelAllWork();
                        }
                        fragment2.getGarraTiaViewModel().deleteEnabled.setValue(Boolean.FALSE);
                        GarraTiaViewModel model = fragment2.getGarraTiaViewModel();
                        // Throws if the view model getter returns null, before any coroutine is
                        // launched.
                        Objects.requireNonNull(model);
                        // Unlike export, import does not set a finished title here. Completion is
                        // handed to GarraTiaFinishCoroutine in the view model's scope.
                        BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> GarraTiaFinishCoroutineKt.GarraTiaFinishCoroutine(model, (Continuation<? super Unit>) continuation));
                        return;
                    }
                    // Same in-progress controls as export, but with the importing title.
                    fragment2.getGarraTiaViewModel().deleteEnabled.setValue(Boolean.TRUE);
                    fragment2.getGarraTiaViewModel().titleLive.setValue(R.string.importing);
                    fragment2.getGarraTiaViewModel().cancelEnabled.setValue(Boolean.FALSE);
                    return;
                }
                return;
        }
    }
}
