package app.drawing;

import android.graphics.Paint;


/**
 * A horizontally mirrored 5x5 pattern drawable generated from a seed.
 */
public final class PatternDrawable extends OffscreenDrawable {

	/**
	 * Fill for the pattern cells; the background is always painted white before any cell is drawn.
	 */
	public final Paint paint2;

	public PatternDrawable(int pxWidth, int pxHeight, int seed) {
		super(pxWidth, pxHeight, seed, 5);

		paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint2.setStyle(Paint.Style.FILL);

		int pxW = canvas.getWidth();
		int pxH = canvas.getHeight();

		// Color comes from the seed bits above bit 15, while the cells use bits 0 to 14. Math.abs
		// is needed because % keeps the sign of a negative seed.
		paint2.setColor(palette[Math.abs((this.seed >> 15) % palette.length)]);
		// The base class rounds the bitmap size up to a multiple of 5, so these divide exactly;
		// for example 105 px gives 21 px cells.
		final int pxPatternW = (int) (pxW / 5f);
		final int pxPatternH = (int) (pxH / 5f);

		canvas.drawColor(0xffffffff);

		// each bit of the seed decides one cell; the left columns are mirrored to the right
		for (int x = 0, b = 0; x <= 2; x++) {
			final int pxL = x * pxPatternW;
			final int pxR = pxL + pxPatternW;
			// Mirror column is 4 - x, so column 0 pairs with column 4 and column 1 with column 3.
			final int pxRL = (4 - x) * pxPatternW;
			final int pxRR = pxRL + pxPatternW;

			for (int y = 0; y <= 4; y++, b++) {
				// Bits are read column by column, five per column, so 15 bits cover columns 0 to
				// 2; a clear bit fills the cell.
				if ((seed >> b) % 2 == 0) {
					final float pxT = y * pxPatternH;
					final float pxB = pxT + pxPatternH;
					canvas.drawRect(pxL, pxT, pxR, pxB, paint2);
					// The middle column is its own mirror and is drawn once.
					if (x != 2) {
						canvas.drawRect(pxRL, pxT, pxRR, pxB, paint2);
					}
				}
			}
		}
		invalidateSelf();
	}

	public static int[] palette;

	static {
		// 4 levels per channel give 64 combinations; dropping the 4 greys leaves exactly 60
		// entries.
		palette = new int[60];
		int idx = 0;
		for (int r = 0; r < 4; r++) {
			for (int g = 0; g < 4; g++) {
				for (int b = 0; b < 4; b++) {
					if (r == g && g == b) {
						// skip shades of grey
						continue;
					}
					palette[idx] = android.graphics.Color.rgb(r * 25 + 150, g * 25 + 150, b * 25 + 150);
					idx++;
				}
			}
		}
	}

}
