/*
 * Keeps a bitmap that subclasses paint into once through the shared canvas, then blits it, scaled,
 * onto each target canvas. Alpha and color filter changes only affect the paint used for that
 * blit, and the drawable is always reported as translucent.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Offscreen drawable.
 *
 */
public abstract class OffscreenDrawable extends Drawable {

	public final Canvas canvas;

	public final Paint paint;

	public final Bitmap bitmap;

	public final Rect sourceRect;

	public final Rect destRect;

	public int seed;

	public OffscreenDrawable(int pxWidth, int pxHeight, int seed, int decimal) {
		super();

		int pxW = pxWidth;
		int pxH = pxHeight;

		this.seed = seed;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// round the size up to a multiple of decimal
		while (pxW % decimal != 0) {
			pxW++;
		}
		while (pxH % decimal != 0) {
			pxH++;
		}
		// Both sides are already rounded up at this point. For example, 102 x 98 with a decimal of
		// 5 gives a 105 x 100 bitmap. A decimal of 0 throws on the modulo above.
		bitmap = Bitmap.createBitmap(pxW, pxH, Bitmap.Config.ARGB_8888);
		sourceRect = new Rect(0, 0, pxW, pxH);
		destRect = new Rect(0, 0, pxW, pxH);
		canvas = new Canvas(bitmap);

	}

	@Override
	public void draw(Canvas canvas) {

		// destRect is reset on every draw, so the bitmap is stretched to the full target canvas
		// rather than to getBounds().
		destRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
		canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int a) {
		paint.setAlpha(a);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

}
