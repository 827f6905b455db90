/*
 * Small View helpers: visibility shortcuts and a timed alpha animation. show, hide and collapse
 * only forward to setVisible, setInvisible and setGone; INVISIBLE keeps the view's layout space
 * while GONE removes it.
 */
package app.util3;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ViewExtensionsKt {
    /**
     * Alpha is set to 1 and animated down to 0. Mask bit 1 sets the duration to 250 ms and bit 2
     * sets the start delay to 2000 ms. With mask 3 the view stays opaque for two seconds, then
     * fades out over a quarter second.
     */
    public static void fadeIn(View view, long j, long j2, int i) {
        if ((i & 1) != 0) {
            j = 250;
        }
        if ((i & 2) != 0) {
            j2 = 2000;
        }
        view.setAlpha(1.0f);
        ViewPropertyAnimatorCompat animate = ViewCompat.animate(view);
        animate.alpha(0.0f);
        animate.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());
        animate.setDuration(j);
        animate.setStartDelay(j2);
    }

    public static final void setGone(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setVisibility(View.GONE);
    }

    public static final void setInvisible(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setVisibility(View.INVISIBLE);
    }

    public static final void setVisible(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setVisibility(View.VISIBLE);
    }

    public static final void show(View view) {
        setVisible(view);
    }

    public static final void hide(View view) {
        setInvisible(view);
    }

    public static final void collapse(View view) {
        setGone(view);
    }

    public static void fadeIn$default(View view, long j, long j2, int i) {
        fadeIn(view, j, j2, i);
    }
}
