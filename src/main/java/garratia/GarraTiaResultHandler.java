/*
 * Turns activity results into one-time WorkManager requests for the GarraTiaFragment. The variant
 * chooses one of four paths. Variants 0 and 2 take a Boolean and, only when it is true, enqueue
 * ImportWorker10AndBelow or ExportWorker10AndBelow with no input. Variant 1 and any other value
 * take a Uri, store its string form as work input under IMPORT_DESTINATION_URI or
 * EXPORT_DESTINATION_URI, and enqueue ImportWorker11AndAbove or ExportWorker11AndAbove. Each
 * request is tagged IMPORT_TAG or EXPORT_TAG, and nothing is enqueued when the fragment has no
 * WorkManager.
 */
package garratia;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import io.society.ui.garratia.views.GarraTiaFragment;

import java.util.HashMap;
import java.util.Map;


import kotlin.jvm.internal.Intrinsics;

/**
 * The variant passed to the constructor selects the behaviour. The cast in each branch must match
 * the result type of the launcher this callback is registered with, or a ClassCastException
 * follows.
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
                // A null Boolean result fails this check with an exception instead of being
                // treated as false.
                Intrinsics.checkNotNullExpressionValue(valueT, "it");
                // A false result returns here without building any request.
                if (valueT.booleanValue()) {
                    OneTimeWorkRequest.Builder taskBuilder = new OneTimeWorkRequest.Builder(GarraTiaFragment.ImportWorker10AndBelow.class);
                    // The tag lets this request be queried, observed or cancelled by tag through
                    // WorkManager.
                    taskBuilder.addTag("IMPORT_TAG");
                    OneTimeWorkRequest importTask = taskBuilder.build();
                    Intrinsics.checkNotNullExpressionValue(importTask, "OneTimeWorkRequestBuilde\u2026\n                .build()");
                    WorkManager manager = fragment.workManager;
                    // When workManager is null, enqueue is skipped and the result is dropped
                    // without an error.
                    if (manager != null) {
                        manager.enqueue(importTask);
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
                // A null Uri throws here, so no request is built when no document comes back.
                Intrinsics.checkNotNullExpressionValue(uri, "it");
                Map map = new HashMap();
                // The Uri travels as a String because Data holds only primitive values, strings
                // and arrays of them. The worker reads it back under this key.
                map.put("IMPORT_DESTINATION_URI", uri.toString());
                Data input = new Data.Builder().putAll(map).build();
                OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(GarraTiaFragment.ImportWorker11AndAbove.class);
                builder.addTag("IMPORT_TAG");
                builder.setInputData(input);
                OneTimeWorkRequest importWorker = builder.build();
                Intrinsics.checkNotNullExpressionValue(importWorker, "OneTimeWorkRequestBuilde\u2026\n                .build()");
                WorkManager manager2 = fragment2.workManager;
                if (manager2 != null) {
                    manager2.enqueue(importWorker);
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
                    OneTimeWorkRequest.Builder exportBuilder = new OneTimeWorkRequest.Builder(GarraTiaFragment.ExportWorker10AndBelow.class);
                    exportBuilder.addTag("EXPORT_TAG");
                    OneTimeWorkRequest exportTask = exportBuilder.build();
                    Intrinsics.checkNotNullExpressionValue(exportTask, "OneTimeWorkRequestBuilde\u2026\n                .build()");
                    WorkManager manager3 = fragment3.workManager;
                    if (manager3 != null) {
                        manager3.enqueue(exportTask);
                        return;
                    }
                    return;
                }
                return;
            default:
                GarraTiaFragment fragment4 = this.fragment;
                Uri uri2 = (Uri) it;
                int i4 = GarraTiaFragment.STORAGE_MODE;
                Intrinsics.checkNotNullParameter(fragment4, "this$0");
                Intrinsics.checkNotNullExpressionValue(uri2, "it");
                Map map2 = new HashMap();
                // Same flow as the import Uri branch, but with the export key, tag and worker
                // class.
                map2.put("EXPORT_DESTINATION_URI", uri2.toString());
                Data input2 = new Data.Builder().putAll(map2).build();
                OneTimeWorkRequest.Builder builder2 = new OneTimeWorkRequest.Builder(GarraTiaFragment.ExportWorker11AndAbove.class);
                builder2.addTag("EXPORT_TAG");
                builder2.setInputData(input2);
                OneTimeWorkRequest workRequest = builder2.build();
                Intrinsics.checkNotNullExpressionValue(workRequest, "OneTimeWorkRequestBuilde\u2026\n                .build()");
                WorkManager manager4 = fragment4.workManager;
                if (manager4 != null) {
                    manager4.enqueue(workRequest);
                    return;
                }
                return;
        }
    }
}
