/*
 * Blurs and tints a bitmap as a Coil transformation. The constructor checks radius and sampling
 * once, so transform can divide by sampling without further checks. transform draws the source,
 * shrunk by the sampling factor and tinted by color, into a pooled ARGB_8888 bitmap.
 * RenderScript's intrinsic blur then runs over that smaller bitmap, which is returned. key, equals
 * and hashCode are all built from the same parameters, so two instances with equal settings match.
 */
package media.effects;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import kotlin.coroutines.Continuation;

import coil.bitmap.BitmapPool;
import coil.size.Size;
import coil.transform.Transformation;

public final class BlurTransformation implements Transformation {
    public final Context context;
    public final float radius;
    public final float sampling;
    public final int color;

    public BlurTransformation(Context context, float radius, float sampling, int color) {
        this.context = context;
        this.radius = radius;
        this.sampling = sampling;
        this.color = color;
        // The range test also rejects NaN, because every comparison with NaN is false.
        boolean radiusInRange = 0.0d <= ((double) radius) && ((double) radius) <= 25.0d;
        if (!radiusInRange) {
            throw new IllegalArgumentException("radius must be in [0, 25].".toString());
        } else if (!(sampling > 0.0f)) {
            throw new IllegalArgumentException("sampling must be > 0.".toString());
        }
    }

    @Override
    public Object transform(BitmapPool pool, Bitmap bitmap, Size size, Continuation<? super Bitmap> continuation) {
        // Flags 3 combine ANTI_ALIAS_FLAG (1) and FILTER_BITMAP_FLAG (2), which smooths the
        // downscaled draw.
        Paint paint = new Paint(3);
        // SRC_ATOP paints the color only over pixels the source already covers, so transparent
        // areas stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(this.color, PorterDuff.Mode.SRC_ATOP));
        // The casts truncate toward zero: a 1000x803 source with sampling 4 gives a 250x200
        // target.
        Bitmap blurred = pool.get((int) (((float) bitmap.getWidth()) / this.sampling), (int) (((float) bitmap.getHeight()) / this.sampling), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurred);
        // The canvas is scaled by the same factor, so drawing the full-size source at the origin
        // fills the smaller target.
        canvas.scale(1 / this.sampling, 1 / this.sampling);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        RenderScript renderScript = null;
        Allocation allocation = null;
        Allocation allocation2 = null;
        ScriptIntrinsicBlur scriptIntrinsicBlur = null;
        try {
            renderScript = RenderScript.create(this.context);
            // Usage flag 1 is USAGE_SCRIPT, so the allocation can be read by the blur script.
            allocation = Allocation.createFromBitmap(renderScript, blurred, Allocation.MipmapControl.MIPMAP_NONE, 1);
            // The output allocation copies the input's type (size and element), so copyTo can
            // write it back into the same bitmap.
            allocation2 = Allocation.createTyped(renderScript, allocation.getType());
            // U8_4 is four unsigned bytes per pixel, which matches the ARGB_8888 layout of the
            // target bitmap.
            scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            scriptIntrinsicBlur.setRadius(this.radius);
            scriptIntrinsicBlur.setInput(allocation);
            // The blur reads from the input allocation and writes to the separate output
            // allocation.
            scriptIntrinsicBlur.forEach(allocation2);
            // The blurred pixels overwrite the tinted, downscaled drawing in place.
            allocation2.copyTo(blurred);
        } finally {
            // Release whatever RenderScript resources were created
            if (renderScript != null) {
                renderScript.destroy();
            }
            if (allocation != null) {
                allocation.destroy();
            }
            if (allocation2 != null) {
                allocation2.destroy();
            }
            if (scriptIntrinsicBlur != null) {
                scriptIntrinsicBlur.destroy();
            }
        }
        // The result keeps the reduced size (width and height divided by sampling). The
        // continuation is never used, because the work finishes before this returns.
        return blurred;
    }

    public String key() {
        // For radius 10, sampling 4 and color 0 this gives "media.effects.BlurTransformation-10.0-4.0-0".
        return BlurTransformation.class.getName() + '-' + this.radius + '-' + this.sampling + '-' + this.color;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BlurTransformation)) {
            return false;
        }
        BlurTransformation blurTransformation = (BlurTransformation) obj;
        if (!Intrinsics.areEqual(this.context, blurTransformation.context)) {
            return false;
        }
        if (this.radius != blurTransformation.radius) {
            return false;
        }
        // Floats are compared with ==, and color is included even though toString omits it.
        return this.sampling == blurTransformation.sampling && this.color == blurTransformation.color;
    }

    public int hashCode() {
        // Combines the four fields in the same order as equals, each step multiplying by 31.
        return (((((this.context.hashCode() * 31) + Float.hashCode(this.radius)) * 31) + Float.hashCode(this.sampling)) * 31) + this.color;
    }

    public String toString() {
        return "BlurTransformation(context=" + this.context + ", radius=" + this.radius + ", sampling=" + this.sampling + ')';
    }
}
