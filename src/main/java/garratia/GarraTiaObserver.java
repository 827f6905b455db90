package garratia;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.Observer;

import app.util.e_2;

import app.garratia.GarraTiaFinishCoroutine;

import io.society.R;
import io.society.ui.garratia.viewmodels.GarraTiaViewModel;
import io.society.ui.garratia.views.GarraTiaFragment;

import java.util.List;
import java.util.Objects;

import p2.n_2;

import q2.j_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Observes a list for variant 0 (the export titles) and any other variant (the import titles).
 * Only the first list entry is ever inspected.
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
                // A null or empty list leaves every view model value as it was.
                if (it == null || it.isEmpty()) {
                    noItems = true;
                } else {
                    noItems = false;
                }
                if (!noItems) {
                    androidx.work.h_2 workInfo = (androidx.work.h_2) it.get(0);
                    // When the first entry passes this check, the work is cancelled and the export
                    // controls are switched off. Otherwise the screen shows export in progress
                    // with cancel disabled.
                    if (workInfo.b.a()) {
                        n_2 workerCanceller = fragment.workManager;
                        if (workerCanceller != null) {
                            // The manager must be a j_2 here, or the cast throws
                            // ClassCastException. The cancel task runs on that manager's executor,
                            // not on the observer's thread.
                            j_2 managerImpl = (j_2) workerCanceller;
                            z2.j_2 cancelTask = new z2.j_2(managerImpl);
                            ((b3.b_2) managerImpl.d).a.execute(cancelTask);
                        }
                        fragment.getViewModel3().deleteEnabled.j(Boolean.FALSE);
                        fragment.getViewModel3().titleLive.j(R.string.export_complete);
                        fragment.getViewModel3().exportEnabled.j(Boolean.FALSE);
                        return;
                    }
                    fragment.getViewModel3().deleteEnabled.j(Boolean.TRUE);
                    fragment.getViewModel3().titleLive.j(R.string.exporting);
                    fragment.getViewModel3().cancelEnabled.j(Boolean.FALSE);
                    return;
                }
                return;
            default:
                GarraTiaFragment fragment2 = this.fragment;
                List it2 = (List) obj;
                int i2 = GarraTiaFragment.STORAGE_MODE;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                if (it2 != null && !it2.isEmpty()) {
                    noItems2 = false;
                }
                if (!noItems2) {
                    androidx.work.h_2 workInfo2 = (androidx.work.h_2) it2.get(0);
                    if (workInfo2.b.a()) {
                        n_2 workerCanceller2 = fragment2.workManager;
                        if (workerCanceller2 != null) {
                            j_2 managerImpl2 = (j_2) workerCanceller2;
                            z2.j_2 cancelTask2 = new z2.j_2(managerImpl2);
                            ((b3.b_2) managerImpl2.d).a.execute(cancelTask2);
                        }
                        fragment2.getViewModel3().deleteEnabled.j(Boolean.FALSE);
                        GarraTiaViewModel model = fragment2.getViewModel3();
                        Objects.requireNonNull(model);
                        // Unlike export, import does not set a finished title here. Completion is
                        // handed to GarraTiaFinishCoroutine in the view model's scope.
                        BuildersKt.launch(e_2.j(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GarraTiaFinishCoroutine(model, null));
                        return;
                    }
                    fragment2.getViewModel3().deleteEnabled.j(Boolean.TRUE);
                    fragment2.getViewModel3().titleLive.j(R.string.importing);
                    fragment2.getViewModel3().cancelEnabled.j(Boolean.FALSE);
                    return;
                }
                return;
        }
    }
}
