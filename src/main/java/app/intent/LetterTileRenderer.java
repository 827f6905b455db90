package app.intent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import app.listener2.AppHelpersKt;
import io.society.R;

import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * One static Canvas, TextPaint and Rect are shared by every call, so calls must not overlap. Each
 * returned bitmap is still a new one.
 */
public final class LetterTileRenderer {
    public static final Canvas canvas = new Canvas();
    public static final LetterTileRenderer instance = new LetterTileRenderer();
    /**
     * Keyed by uppercase A–Z only. Digits and '?' miss the map and get the default colour.
     */
    public static final Map<String, String> tileColors = ch.w_2.w(new bh.e_2<>("A", "#3D5AFE"), new bh.e_2<>("B", "#7291F6"), new bh.e_2<>("C", "#455B64"), new bh.e_2<>("D", "#00B9D4"), new bh.e_2<>("E", "#014D41"), new bh.e_2<>("F", "#BF350D"), new bh.e_2<>("G", "#FF4181"), new bh.e_2<>("H", "#7DB341"), new bh.e_2<>("I", "#5E35B1"), new bh.e_2<>("J", "#A3D369"), new bh.e_2<>("K", "#00838F"), new bh.e_2<>("L", "#636B43"), new bh.e_2<>("M", "#4BAF50"), new bh.e_2<>("N", "#5C6BC0"), new bh.e_2<>("O", "#FF9800"), new bh.e_2<>("P", "#6AF0AE"), new bh.e_2<>("Q", "#FF5821"), new bh.e_2<>("R", "#F44336"), new bh.e_2<>("S", "#A500B1"), new bh.e_2<>("T", "#ACD320"), new bh.e_2<>("U", "#D1C4E9"), new bh.e_2<>("V", "#312CB0"), new bh.e_2<>("W", "#9575CD"), new bh.e_2<>("X", "#B2EBF2"), new bh.e_2<>("Y", "#D81741"), new bh.e_2<>("Z", "#FFC108"));
    public static final TextPaint textPaint = new TextPaint();
    public static final Rect textBounds = new Rect();

    public final Bitmap createLetterTile(Context context, int widthDp, int heightDp, String displayName) {
        boolean isTileChar;
        z4.h_2.e(context, "context");
        z4.h_2.e(displayName, "displayName");
        Resources resources = context.getResources();
        TextPaint paint = textPaint;
        // Paint settings are applied again on every call because the paint is shared. -1 is opaque
        // white (0xFFFFFFFF).
        paint.setTypeface(u0.h_2.a(context, R.font.society_family));
        paint.setColor(-1);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.tile_letter_font_size);
        // The pixel sizes are truncated by the int cast, so 40.9 px gives 40 px.
        Bitmap createBitmap = Bitmap.createBitmap((int) AppHelpersKt.dpToPxFloat(widthDp), (int) AppHelpersKt.dpToPxFloat(heightDp), Bitmap.Config.ARGB_8888);
        Canvas tileCanvas = canvas;
        tileCanvas.setBitmap(createBitmap);
        z4.h_2.e(displayName, "string");
        // first ASCII letter, digit or '?' of the name
        Character firstChar;
        try {
            int index = 0;
            while (true) {
                if (index >= displayName.length()) {
                    firstChar = null;
                    break;
                }
                char charAt = displayName.charAt(index);
                index++;
                isTileChar = ('A' <= charAt && 'Z' >= charAt) || ('a' <= charAt && 'z' >= charAt) || ('0' <= charAt && '9' >= charAt) || '?' == charAt;
                if (isTileChar) {
                    firstChar = Character.valueOf(charAt);
                    break;
                }
            }
        } catch (NoSuchElementException e) {
            firstChar = null;
        }
        String letter = firstChar != null ? firstChar.toString() : null;
        // Empty names, or names with no ASCII letter, digit or '?', fall back to "?".
        if (letter == null) {
            letter = "?";
        }
        // A lowercase first letter is drawn and looked up as uppercase, so 'b' gets the colour for
        // "B".
        String upperCase = letter.toUpperCase(Locale.ROOT);
        z4.h_2.d(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        Map<String, String> map = tileColors;
        z4.h_2.e(upperCase, "<this>");
        String upperCase2 = upperCase.toUpperCase(Locale.ROOT);
        z4.h_2.d(upperCase2, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        tileCanvas.drawColor(Color.parseColor(map.getOrDefault(upperCase2, "#00B964")));
        TextPaint letterPaint = textPaint;
        letterPaint.setTextSize((float) dimensionPixelSize);
        Rect rect = textBounds;
        // Only the first character is measured and drawn.
        letterPaint.getTextBounds(upperCase, 0, 1, rect);
        float centerX = ((float) 0) + (AppHelpersKt.dpToPxFloat(widthDp) / 2.0f);
        float centerY = ((float) 0) + (AppHelpersKt.dpToPxFloat(heightDp) / 2.0f);
        // Half the glyph height is added to the centre so the glyph sits vertically centred. For
        // example, bounds top -31, bottom 0 gives 15, from integer division, so the baseline lands
        // 15 px below centre.
        float halfHeight = (float) ((rect.bottom - rect.top) / 2);
        tileCanvas.drawText(upperCase, 0, 1, centerX, centerY + halfHeight, letterPaint);
        z4.h_2.d(createBitmap, "bitmap");
        return createBitmap;
    }
}
