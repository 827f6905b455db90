package app.content;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Runs the given action on click and draws the link without the default underline.
 */
public final class ActionSpan extends ClickableSpan {

    public final nh.a_2<bh.k_2> action;

    public ActionSpan(final nh.a_2<bh.k_2> function) {
        action = function;
    }

    @Override
    public void onClick(final View widget) {
        z4.h_2.e(widget, "widget");
        action.invoke();
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        z4.h_2.e(ds, "ds");
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
