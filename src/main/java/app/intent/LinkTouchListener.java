/*
 * A single shared instance serves every TextView. Touches on other views, actions other than down
 * and up, and touches that miss a link all return false, so normal handling continues.
 */
package app.intent;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public final class LinkTouchListener implements View.OnTouchListener {
    public static final LinkTouchListener instance = new LinkTouchListener();

    // Consumes down/up events that hit a URLSpan and opens the link on release.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean fallback = false;
        TextView textView = view instanceof TextView ? (TextView) view : null;
        Boolean result = null;
        if (textView != null) {
            int action = motionEvent.getAction();
            boolean handled = true;
            String str = "links";
            // 0 is ACTION_DOWN and 1 is ACTION_UP; returning true on a down over a link consumes
            // it, so the view's own handling does not also act on it.
            if (action == 0 || action == 1) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // Moves the touch from view coordinates into text-layout coordinates by removing
                // the total padding and adding the scroll; for example, x 50 with left padding 16
                // and scrollX 0 gives 34.
                float totalPaddingLeft = x - ((float) textView.getTotalPaddingLeft());
                float totalPaddingTop = y - ((float) textView.getTotalPaddingTop());
                float scrollX = totalPaddingLeft + ((float) textView.getScrollX());
                float scrollY = totalPaddingTop + ((float) textView.getScrollY());
                Layout layout = textView.getLayout();
                int offsetForHorizontal = layout.getOffsetForHorizontal(layout.getLineForVertical((int) scrollY), scrollX);
                CharSequence text = textView.getText();
                CharSequence text2 = textView.getText();
                Spannable spannable = text2 instanceof Spannable ? (Spannable) text2 : null;
                if (spannable == null) {
                    // Text that is not Spannable is wrapped in a SpannableString so that getSpans
                    // can be called the same way.
                    spannable = new SpannableString(text);
                }
                URLSpan[] links = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, URLSpan.class);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(links, str);
                // With fallback false, this condition reads "links is non-empty"; when spans
                // overlap at the offset, the first one wins.
                if (!(links.length == 0 ? true : fallback)) {
                    if (action == 1) {
                        links[0].onClick(textView);
                    }
                } else {
                    handled = false;
                }
            } else {
                handled = false;
            }
            result = Boolean.valueOf(handled);
        }
        return result != null ? result.booleanValue() : fallback;
    }
}
