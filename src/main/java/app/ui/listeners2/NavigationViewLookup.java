package app.ui.listeners2;

import android.view.View;
import android.widget.ImageView;

import io.society.customviews.SocietyNavigationBar;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationViewLookup {
    /**
     * Checks the given view, animates the icon's scale and returns the bar's child with the given id.
     */
    public static View bindAndFindView(ImageView view, String colorFilter, ImageView actionIcon, float value, SocietyNavigationBar bar, int title) {
        // colorFilter is used only as the name in the null-check message.
        Intrinsics.checkNotNullExpressionValue(view, colorFilter);
        ImageScaleAnimator.animateScale(actionIcon, value);
        // title is used as a view id. findViewById returns null when bar has no such child.
        return bar.findViewById(title);
    }
}
