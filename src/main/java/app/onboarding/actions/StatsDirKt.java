/*
 * Manages a stats folder inside the app's cache directory. statsFile hands out files within it,
 * creating the folder when needed, and deleteStatsDir removes the folder with everything inside.
 * Both build the same cache/stats path, so a change to that path in one method needs the same
 * change in the other.
 */
package app.onboarding.actions;

import kotlin.io.FilesKt;
import logging.Logger2;
import android.content.Context;

import java.io.File;

import app.format.FormatUtils;

import kotlin.jvm.internal.Intrinsics;

public final class StatsDirKt {

    /**
     * Returns false when cache/stats is missing or is not a directory; otherwise returns whatever
     * FilesKt.R returns.
     */
    public static final boolean deleteStatsDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Logging happens only when Logger2.f() returns a positive value.
        if (Logger2.f() > 0) {
            Logger2.b(null, "deleting stats dir");
        }
        File file = new File(context.getCacheDir(), "stats");
        Intrinsics.checkNotNullParameter(file, "directory");
        if (!file.exists()) {
            if (Logger2.f() > 0) {
                Logger2.b(null, FormatUtils.concat(file.getPath(), " doesn't exist "));
            }
            return false;
        }
        if (!file.isDirectory()) {
            if (Logger2.f() > 0) {
                Logger2.b(null, FormatUtils.concat(file.getPath(), " is not a directory "));
            }
            return false;
        }
        return FilesKt.deleteRecursively(file);
    }

    public static final File statsFile(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "name");
        File file = new File(context.getCacheDir(), "stats");
        Intrinsics.checkNotNullParameter(file, "dir");
        if (!file.exists()) {
            // Only the stats folder itself is created, and the result of mkdir is not checked. The
            // returned File is not created on disk.
            file.mkdir();
        }
        return new File(file, str);
    }
}
