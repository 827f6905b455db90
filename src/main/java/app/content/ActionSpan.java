/*
 * A clickable text span that runs its stored no-argument action when tapped. It keeps the base
 * link styling but turns the underline off.
 */
package app.content;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class ActionSpan extends ClickableSpan {

    public final Function0<Unit> action;

    public ActionSpan(final Function0<Unit> function) {
        action = function;
    }

    @Override
    public void onClick(final View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        action.invoke();
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        super.updateDrawState(ds);
        // Runs after super so the underline that super sets is cleared.
        ds.setUnderlineText(false);
    }
}
