package uikit;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Gives a view's property animations the duration, in milliseconds, that the supplier returns.
 */
public final class ViewSetup {
    private ViewSetup() {
    }

    public static void configure(View view, Function0<?> durationMillis) {
        view.animate().setDuration(((Number) durationMillis.invoke()).longValue());
    }
}
