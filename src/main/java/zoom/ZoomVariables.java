/*
 * Mutable zoom state holding a scale, a focus point and an ImageView scale type. equals, hashCode
 * and toString are value-based over all four fields.
 */
package zoom;

import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ZoomVariables {
    public float scale;
    public float focusX;
    public float focusY;
    public ImageView.ScaleType scaleType;

    public ZoomVariables(float scale, float focusX, float focusY, ImageView.ScaleType scaleType) {
        this.scale = scale;
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleType = scaleType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ZoomVariables)) {
            return false;
        }
        ZoomVariables that = (ZoomVariables) other;
        // Floats compare as boxed Float values, so NaN equals NaN and 0.0f differs from -0.0f,
        // which matches Float.hashCode.
        if (!Intrinsics.areEqual((Float) this.scale, (Float) that.scale)) {
            return false;
        }
        if (!Intrinsics.areEqual((Float) this.focusX, (Float) that.focusX)) {
            return false;
        }
        if (!Intrinsics.areEqual((Float) this.focusY, (Float) that.focusY)) {
            return false;
        }
        // Scale types compare by identity, which fits enum constants. Two null scale types are
        // equal.
        return this.scaleType == that.scaleType;
    }

    @Override
    public int hashCode() {
        // Folds the four fields with multiplier 31, and a null scale type adds 0. The fields are
        // mutable, so changing one changes the hash of an instance already stored as a key.
        return (((((Float.hashCode(this.scale) * 31) + Float.hashCode(this.focusX)) * 31) + Float.hashCode(this.focusY)) * 31) + (this.scaleType == null ? 0 : this.scaleType.hashCode());
    }

    @Override
    public String toString() {
        // Produces text such as ZoomVariables(scale=2.0, focusX=0.5, focusY=0.5,
        // scaleType=CENTER).
        StringBuilder builder = new StringBuilder("ZoomVariables(scale=");
        builder.append(this.scale);
        builder.append(", focusX=");
        builder.append(this.focusX);
        builder.append(", focusY=");
        builder.append(this.focusY);
        builder.append(", scaleType=");
        builder.append(this.scaleType);
        builder.append(')');
        return builder.toString();
    }
}
