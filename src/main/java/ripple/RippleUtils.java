/*
 * Static helpers for ripple colors: pressed and selected state sets, a ripple color taken from a
 * ColorStateList, a null-tolerant check of a list's colors, and a test on a view state set.
 */
package ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public class RippleUtils {
    public static final int[] ENABLED_PRESSED_STATE_SET = {android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] SELECTED_PRESSED_STATE_SET = {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] SELECTED_STATE_SET = {android.R.attr.state_selected};
    public static final String TAG = RippleUtils.class.getSimpleName();


    /**
     * Takes the list's color for the state set, or 0 when the list is null, and doubles its alpha
     * capped at 255: alpha 100 becomes 200, alpha 200 becomes 255.
     */
    public static int getRippleColor(ColorStateList colorStateList, int[] stateSet) {
        int color = 0;
        if (colorStateList != null) {
            color = colorStateList.getColorForState(stateSet, colorStateList.getDefaultColor());
        }
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255));
    }

    /**
     * Null becomes a fully transparent list. Any other list is returned as given, after a warning
     * on API 27 and below when its default color is transparent but its enabled-pressed color is
     * not.
     */
    public static ColorStateList sanitizeColor(ColorStateList colorStateList) {
        if (colorStateList == null) {
            return ColorStateList.valueOf(0);
        }
        if (Build.VERSION.SDK_INT <= 27 && Color.alpha(colorStateList.getDefaultColor()) == 0 && Color.alpha(colorStateList.getColorForState(ENABLED_PRESSED_STATE_SET, 0)) != 0) {
            Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
        }
        return colorStateList;
    }

    /**
     * True only when the set holds the first constant and at least one of the other three.
     */
    public static boolean isEnabledFocusedOrPressed(int[] stateSet) {
        boolean enabled = false;
        boolean focusedOrPressed = false;
        boolean defaultResult = false;
        for (int state : stateSet) {
            if (state == 16842910) {
                enabled = true;
            } else if (state == 16842908 || state == 16842919 || state == 16843623) {
                focusedOrPressed = true;
            }
        }
        return (enabled && focusedOrPressed) || defaultResult;
    }
}
