/*
 * Builds and updates the background of a MaterialButton as a stack of shape drawables.
 * createBackground assembles a RippleDrawable and stores it in layerDrawable. Its content is an
 * InsetDrawable around a two-layer LayerDrawable: a transparent stroke layer under the tinted,
 * stroked shape. Its mask is a white shape. The getters walk layerDrawable by fixed layer indices.
 * Callers set the public fields (tint, stroke, insets, elevation) before createBackground;
 * setShapeAppearance and updateTint then change the built drawables in place, while updateInsets
 * rebuilds.
 */
package app.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.core.view.ViewCompat;

import app.ui.AppUtils;

import com.google.android.material.button.MaterialButton;

import io.society.R;

import ripple.RippleUtils;

import com.google.android.material.shape.MaterialShapeDrawable;
import shape.MaterialShapeLayer;
import shape.ShapeAppearanceModel;

public class MaterialButtonHelper {
    public final MaterialButton button;
    public ShapeAppearanceModel shapeAppearance;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public PorterDuff.Mode tintMode;
    public int strokeWidth;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    public boolean isCheckable;
    public int iconPadding;
    public int elevation;
    public boolean isElevated = false;
    public LayerDrawable layerDrawable;
    public boolean isBackgroundSet = false;
    public Drawable shapeDrawable;
    public boolean isFlatStyle = false;

    public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearance) {
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }
    public void setShapeAppearance(ShapeAppearanceModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;

        // Before createBackground has run, all three getters return null, so only the field
        // changes and the next build picks it up.
        if (getBackgroundDrawable() != null) {
            MaterialShapeDrawable backgroundDrawable = getBackgroundDrawable();
            // The model is written straight into the drawable's state, so invalidateSelf is needed
            // to make it redraw with the new shape.
            backgroundDrawable.drawableState.shapeAppearanceModel = shapeAppearance;
            backgroundDrawable.invalidateSelf();
        }
        if (getForegroundDrawable() != null) {
            MaterialShapeDrawable foregroundDrawable = getForegroundDrawable();
            foregroundDrawable.drawableState.shapeAppearanceModel = shapeAppearance;
            foregroundDrawable.invalidateSelf();
        }
        if (getStrokeShape() != null) {
            getStrokeShape().setShapeAppearanceModel(shapeAppearance);
        }
    }
    /**
     * Moves the padding by the inset change so the content keeps its place: with paddingTop 10 and
     * insetTop going from 6 to 4, the new top padding is 10 + 4 - 6 = 8.
     */
    public final void updateInsets(int newInsetTop, int newInsetBottom) {
        int paddingStart = ViewCompat.getPaddingStart(button);
        int paddingTop = button.getPaddingTop();
        int paddingEnd = ViewCompat.getPaddingEnd(button);
        int paddingBottom = button.getPaddingBottom();
        int originalInsetTop = insetTop;
        int originalInsetBottom = insetBottom;
        insetBottom = newInsetBottom;
        insetTop = newInsetTop;

        // createBackground reads insetTop and insetBottom, so the fields are assigned first; when
        // isBackgroundSet is true the drawables are left as they are and only the padding moves.
        if (!isBackgroundSet) {
            createBackground();
        }
        // Keep the content position stable by shifting the padding by the inset change
        ViewCompat.setPaddingRelative(button, paddingStart, paddingTop + newInsetTop - originalInsetTop, paddingEnd,
                paddingBottom + newInsetBottom - originalInsetBottom);
    }

    public final void createBackground() {
        MaterialShapeDrawable backgroundShape = new MaterialShapeDrawable(shapeAppearance);
        backgroundShape.initializeFromContext(button.getContext());
        backgroundShape.setTintList(backgroundTint);
        if (tintMode != null) {
            backgroundShape.setTintMode(tintMode);
        }
        backgroundShape.setStroke(strokeWidth, strokeColor);

        MaterialShapeDrawable mutableBackgroundShape = new MaterialShapeDrawable(shapeAppearance);
        mutableBackgroundShape.setTint(Color.TRANSPARENT);
        // With isElevated the stroke takes the theme's colorSurface; otherwise it is 0, a fully
        // transparent color, so this layer draws nothing visible.
        mutableBackgroundShape.setStroke(strokeWidth, isElevated ? AppUtils.resolveThemeColor(button, com.google.android.material.R.attr.colorSurface) : 0);

        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearance);
        this.shapeDrawable = shapeDrawable;
        // -1 is Color.WHITE; as the ripple mask this shape only limits where the ripple draws, so
        // an opaque fill is used.
        shapeDrawable.setTint(-1);
        ColorStateList sanitizedRippleColor = RippleUtils.sanitizeColor(rippleColor);
        // Index 0 is the transparent layer and index 1 the tinted one; findLayer relies on this
        // order.
        Drawable[] drawables = new Drawable[]{mutableBackgroundShape, backgroundShape};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, insetLeft, insetTop, insetRight, insetBottom);
        RippleDrawable rippleDrawable = new RippleDrawable(sanitizedRippleColor, insetDrawable, this.shapeDrawable);
        // Assigned before getBackgroundDrawable is called below, because that getter reads
        // this.layerDrawable.
        button.setInternalBackground(this.layerDrawable = rippleDrawable);

        MaterialShapeDrawable backgroundDrawable = getBackgroundDrawable();
        if (backgroundDrawable != null) {
            backgroundDrawable.setElevation(elevation);
        }
    }

    /**
     * Returns layer 2 when layerDrawable has more than two layers, otherwise layer 1, cast to
     * MaterialShapeLayer; null when nothing is built or there are fewer than two layers.
     */
    public MaterialShapeLayer getStrokeShape() {
        return layerDrawable != null && layerDrawable.getNumberOfLayers() > 1
                ? (MaterialShapeLayer)(layerDrawable.getNumberOfLayers() > 2 ? layerDrawable.getDrawable(2) : layerDrawable.getDrawable(1))
                : null;
    }

    public MaterialShapeDrawable getBackgroundDrawable() {
        return findLayer(false);
    }

    /**
     * Takes layer 0 of layerDrawable (the InsetDrawable), unwraps the inner LayerDrawable and
     * picks index 0 for isForeground, else 1. The "foreground" is therefore the transparent stroke
     * layer and the "background" the tinted one.
     */
    public final MaterialShapeDrawable findLayer(boolean isForeground) {
        return layerDrawable != null && layerDrawable.getNumberOfLayers() > 0
                ? (MaterialShapeDrawable) ((LayerDrawable)((InsetDrawable) layerDrawable.getDrawable(0)).getDrawable()).getDrawable(isForeground ? 0 : 1)
                : null;
    }

    public final MaterialShapeDrawable getForegroundDrawable() {
        return findLayer(true);
    }

    /**
     * Re-applies strokeWidth and the stroke colors after the fields change; the transparent layer
     * is only touched when the tinted one was found.
     */
    public final void updateTint() {
        MaterialShapeDrawable backgroundDrawable = getBackgroundDrawable();
        MaterialShapeDrawable foregroundDrawable = getForegroundDrawable();
        if (backgroundDrawable != null) {
            backgroundDrawable.setStroke(strokeWidth, strokeColor);
            if (foregroundDrawable != null) {
                foregroundDrawable.setStroke(strokeWidth, isElevated ? AppUtils.resolveThemeColor(button, com.google.android.material.R.attr.colorSurface) : 0);
            }
        }
    }
}
