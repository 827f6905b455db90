/*
 * Changes the font metrics of the lines it covers by adding fm.top, which is negative above the
 * baseline, to both bottom and descent.
 */
package app.intent;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public final class LineHeightAdjustSpan implements LineHeightSpan {
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanStartV, int lineHeight, Paint.FontMetricsInt fm) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fm, "fm");
        fm.bottom += fm.top;
        fm.descent += fm.top;
    }
}
