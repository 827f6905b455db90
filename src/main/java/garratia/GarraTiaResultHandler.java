package garratia;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.work.c_2;
import androidx.work.e_2;
import androidx.work.i_2;

import io.society.ui.garratia.views.GarraTiaFragment;

import java.util.HashMap;
import java.util.Map;

import p2.n_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles four activity results chosen by variant: 0 and 2 expect a Boolean, 1 and every other
 * value a Uri. A result of the other type fails the cast.
 */
public final class GarraTiaResultHandler implements ActivityResultCallback {
    public final int variant;
    public final GarraTiaFragment fragment;

    public GarraTiaResultHandler(GarraTiaFragment fragment, int i) {
        this.variant = i;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object it) {
        switch (this.variant) {
            case 0:
                GarraTiaFragment fragment = this.fragment;
                Boolean valueT = (Boolean) it;
                int i = GarraTiaFragment.STORAGE_MODE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(valueT, "it");
                // A false result schedules no work and leaves the screen unchanged.
                if (valueT.booleanValue()) {
                    i_2.a_2 taskBuilder = new e_2.a_2(GarraTiaFragment.ImportWorker10AndBelow.class);
                    // This tag is the only label on the request, so any lookup of this work by tag
                    // must use the same string.
                    taskBuilder.c.add("IMPORT_TAG");
                    i_2 importTask = taskBuilder.a();
                    Intrinsics.checkNotNullExpressionValue(importTask, "OneTimeWorkRequestBuilde\u2026\n                .build()");
                    n_2 manager = fragment.workManager;
                    // With no workManager the built request is dropped, and the callback still
                    // returns normally.
                    if (manager != null) {
                        manager.a(importTask);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                GarraTiaFragment fragment2 = this.fragment;
                Uri uri = (Uri) it;
                int i2 = GarraTiaFragment.STORAGE_MODE;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                Intrinsics.checkNotNullExpressionValue(uri, "it");
                // The chosen location reaches the worker only as the Uri's string form under this
                // key, so the worker must read the same key name.
                Map map = new HashMap();
                map.put("IMPORT_DESTINATION_URI", uri.toString());
                c_2 input = new c_2(map);
                c_2.c(input);
                i_2.a_2 builder = new e_2.a_2(GarraTiaFragment.ImportWorker11AndAbove.class);
                builder.c.add("IMPORT_TAG");
                builder.b.e = input;
                i_2 importWorker = builder.a();
                Intrinsics.checkNotNullExpressionValue(importWorker, "OneTimeWorkRequestBuilde\u2026\n                .build()");
                n_2 manager2 = fragment2.workManager;
                if (manager2 != null) {
                    manager2.a(importWorker);
                    return;
                }
                return;
            case 2:
                GarraTiaFragment fragment3 = this.fragment;
                Boolean afterGrant = (Boolean) it;
                int i3 = GarraTiaFragment.STORAGE_MODE;
                Intrinsics.checkNotNullParameter(fragment3, "this$0");
                Intrinsics.checkNotNullExpressionValue(afterGrant, "it");
                if (afterGrant.booleanValue()) {
                    i_2.a_2 exportBuilder = new e_2.a_2(GarraTiaFragment.ExportWorker10AndBelow.class);
                    exportBuilder.c.add("EXPORT_TAG");
                    i_2 exportTask = exportBuilder.a();
                    Intrinsics.checkNotNullExpressionValue(exportTask, "OneTimeWorkRequestBuilde\u2026\n                .build()");
                    n_2 manager3 = fragment3.workManager;
                    if (manager3 != null) {
                        manager3.a(exportTask);
                        return;
                    }
                    return;
                }
                return;
            // Every variant other than 0 to 2 lands here and treats the result as the export
            // destination.
            default:
                GarraTiaFragment fragment4 = this.fragment;
                Uri uri2 = (Uri) it;
                int i4 = GarraTiaFragment.STORAGE_MODE;
                Intrinsics.checkNotNullParameter(fragment4, "this$0");
                Intrinsics.checkNotNullExpressionValue(uri2, "it");
                Map map2 = new HashMap();
                // The key differs from the import branch, so an import worker reading
                // IMPORT_DESTINATION_URI finds nothing in this input.
                map2.put("EXPORT_DESTINATION_URI", uri2.toString());
                c_2 input2 = new c_2(map2);
                c_2.c(input2);
                i_2.a_2 builder2 = new e_2.a_2(GarraTiaFragment.ExportWorker11AndAbove.class);
                builder2.c.add("EXPORT_TAG");
                builder2.b.e = input2;
                i_2 workRequest = builder2.a();
                Intrinsics.checkNotNullExpressionValue(workRequest, "OneTimeWorkRequestBuilde\u2026\n                .build()");
                n_2 manager4 = fragment4.workManager;
                if (manager4 != null) {
                    manager4.a(workRequest);
                    return;
                }
                return;
        }
    }
}
