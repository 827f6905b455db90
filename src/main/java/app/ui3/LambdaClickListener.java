/*
 * Adapts a Kotlin no-argument function into a view click listener that runs the stored action on
 * each click.
 */
package app.ui3;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class LambdaClickListener implements View.OnClickListener {
    public final Function0<Unit> action;
    // Selects which of the wrapped click actions this listener stands for.
    public final int kind;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Function0<Unit> listener;
        // Every value of kind, including unexpected ones, picks the same stored action, so kind
        // does not change what a click does.
        switch (this.kind) {
            case 0:
                listener = this.action;
                break;
            case 1:
                listener = this.action;
                break;
            default:
                listener = this.action;
                break;
        }
        listener.invoke();
    }

    public LambdaClickListener(Function0<Unit> action, int kind) {
        this.kind = kind;
        this.action = action;
    }
}
