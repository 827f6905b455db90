package app.onboarding.actions;

import android.content.Context;

import java.io.File;

import strings.FormatUtils;

import z4.h_2;

public final class StatsDirKt {

    /**
     * Returns false when cache/stats is missing or is not a directory; otherwise returns whatever
     * lh.f_2.R returns.
     */
    public static final boolean deleteStatsDir(Context context) {
        h_2.e(context, "context");
        if (cj.a_2.f() > 0) {
            cj.a_2.b(null, "deleting stats dir");
        }
        File file = new File(context.getCacheDir(), "stats");
        h_2.e(file, "directory");
        if (!file.exists()) {
            if (cj.a_2.f() > 0) {
                cj.a_2.b(null, FormatUtils.concat(file.getPath(), " doesn't exist "));
            }
            return false;
        }
        if (!file.isDirectory()) {
            if (cj.a_2.f() > 0) {
                cj.a_2.b(null, FormatUtils.concat(file.getPath(), " is not a directory "));
            }
            return false;
        }
        return lh.f_2.R(file);
    }

    /**
     * Creates cache/stats if it is absent; the result of mkdir is ignored.
     */
    public static final File statsFile(Context context, String str) {
        h_2.e(context, "context");
        h_2.e(str, "name");
        File file = new File(context.getCacheDir(), "stats");
        h_2.e(file, "dir");
        if (!file.exists()) {
            file.mkdir();
        }
        return new File(file, str);
    }
}
