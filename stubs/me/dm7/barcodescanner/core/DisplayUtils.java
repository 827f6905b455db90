// Stand-in for me.dm7.barcodescanner.core.DisplayUtils (barcodescanner core, served by no registry).
package me.dm7.barcodescanner.core;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
