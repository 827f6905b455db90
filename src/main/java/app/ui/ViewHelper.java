/*
 * Holds no state; both constructors accept their arguments and ignore them.
 */
package app.ui;

import android.view.View;

public final class ViewHelper{
    public ViewHelper(View targetView, int xPercent) {}

    public ViewHelper(View targetView, int xPercent, String ignored) {}
}
