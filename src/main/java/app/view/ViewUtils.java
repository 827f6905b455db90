package app.view;

import android.view.View;

import io.society.R;

import kotlin.jvm.functions.Function0;

/**
 * View helpers the list cells call. setDelaySupplier keeps a view's delay supplier (a function
 * giving milliseconds, as connections.ui.ConstantDelaySupplier does) on the view itself, under the
 * R.id.delaySupplier tag; nothing reads it yet.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Keeps the supplier on the view; a later call replaces it, null removes it. */
    public static void setDelaySupplier(View view, Function0<?> supplier) {
        view.setTag(R.id.delaySupplier, supplier);
    }
}
