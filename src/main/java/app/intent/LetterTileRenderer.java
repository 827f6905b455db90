/*
 * Draws a colored square avatar that shows one character taken from a display name.
 * createLetterTile sizes a bitmap from dp values and picks the first ASCII letter, digit or '?' of
 * the name, with '?' as the fallback. It fills the bitmap with that character's color and draws
 * the character centered in white. Every call reconfigures the same static Canvas, TextPaint and
 * Rect, so renders are meant to run one at a time.
 */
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

public final class LetterTileRenderer {
    public static final Canvas canvas = new Canvas();
    public static final LetterTileRenderer instance = new LetterTileRenderer();
    public static final LetterTileRenderer INSTANCE = instance;
    /**
     * Keys are single uppercase letters A to Z mapped to hex colors for Color.parseColor; digits
     * and '?' have no entry and get the fallback color used below.
     */
    public static final Map<String, String> tileColors = kotlin.collections.MapsKt.mapOf(new kotlin.Pair<>("A", "#3D5AFE"), new kotlin.Pair<>("B", "#7291F6"), new kotlin.Pair<>("C", "#455B64"), new kotlin.Pair<>("D", "#00B9D4"), new kotlin.Pair<>("E", "#014D41"), new kotlin.Pair<>("F", "#BF350D"), new kotlin.Pair<>("G", "#FF4181"), new kotlin.Pair<>("H", "#7DB341"), new kotlin.Pair<>("I", "#5E35B1"), new kotlin.Pair<>("J", "#A3D369"), new kotlin.Pair<>("K", "#00838F"), new kotlin.Pair<>("L", "#636B43"), new kotlin.Pair<>("M", "#4BAF50"), new kotlin.Pair<>("N", "#5C6BC0"), new kotlin.Pair<>("O", "#FF9800"), new kotlin.Pair<>("P", "#6AF0AE"), new kotlin.Pair<>("Q", "#FF5821"), new kotlin.Pair<>("R", "#F44336"), new kotlin.Pair<>("S", "#A500B1"), new kotlin.Pair<>("T", "#ACD320"), new kotlin.Pair<>("U", "#D1C4E9"), new kotlin.Pair<>("V", "#312CB0"), new kotlin.Pair<>("W", "#9575CD"), new kotlin.Pair<>("X", "#B2EBF2"), new kotlin.Pair<>("Y", "#D81741"), new kotlin.Pair<>("Z", "#FFC108"));
    public static final TextPaint textPaint = new TextPaint();
    public static final Rect textBounds = new Rect();

    public final Bitmap render(Context context, int widthDp, int heightDp, String displayName) {
        return createLetterTile(context, widthDp, heightDp, displayName);
    }

    public final Bitmap createLetterTile(Context context, int widthDp, int heightDp, String displayName) {
        boolean isTileChar;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(displayName, "displayName");
        Resources resources = context.getResources();
        TextPaint paint = textPaint;
        paint.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(context, R.font.society_family));
        // -1 is 0xFFFFFFFF, opaque white; CENTER alignment makes the x passed to drawText the
        // horizontal middle of the text.
        paint.setColor(-1);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.tile_letter_font_size);
        // Both dimensions go through AppHelpersKt.dpToPxFloat and are truncated to int pixels; the
        // shared canvas then draws into this new bitmap.
        Bitmap createBitmap = Bitmap.createBitmap((int) AppHelpersKt.dpToPxFloat(widthDp), (int) AppHelpersKt.dpToPxFloat(heightDp), Bitmap.Config.ARGB_8888);
        Canvas tileCanvas = canvas;
        tileCanvas.setBitmap(createBitmap);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(displayName, "string");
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
                // Only ASCII ranges qualify. For "Émile" the É is skipped and 'm' is chosen, for
                // "#42" the choice is '4', and an empty name or one like "!!" gives null.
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
        if (letter == null) {
            letter = "?";
        }
        // The tile shows the uppercased character, so "émile" and "Mark" both show M on the same
        // color.
        String upperCase = letter.toUpperCase(Locale.ROOT);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        Map<String, String> map = tileColors;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(upperCase, "<this>");
        String upperCase2 = upperCase.toUpperCase(Locale.ROOT);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(upperCase2, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        // A missing key, as for '4' or '?', falls back to #00B964.
        tileCanvas.drawColor(Color.parseColor(map.getOrDefault(upperCase2, "#00B964")));
        TextPaint letterPaint = textPaint;
        letterPaint.setTextSize((float) dimensionPixelSize);
        Rect rect = textBounds;
        // Measures only the first character, the same one drawn below.
        letterPaint.getTextBounds(upperCase, 0, 1, rect);
        float centerX = ((float) 0) + (AppHelpersKt.dpToPxFloat(widthDp) / 2.0f);
        float centerY = ((float) 0) + (AppHelpersKt.dpToPxFloat(heightDp) / 2.0f);
        // Integer division halves the glyph's bound height, so 41 px gives 20. Adding that to the
        // center y puts the baseline about half a glyph below the middle, which makes the letter
        // look vertically centered.
        float halfHeight = (float) ((rect.bottom - rect.top) / 2);
        tileCanvas.drawText(upperCase, 0, 1, centerX, centerY + halfHeight, letterPaint);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(createBitmap, "bitmap");
        return createBitmap;
    }
}
