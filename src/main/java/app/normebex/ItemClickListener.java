/*
 * Forwards a click to a Kotlin callback as the clicked view's id and the bound transfer item; the
 * callback's return value is discarded.
 */
package app.normebex;

import android.view.View;

import app.model.NormeBexTransferItem;

import kotlin.jvm.functions.Function2;

public final class ItemClickListener implements View.OnClickListener {
    // Every kind forwards the clicked view's id and the item to the callback.
    public final int kind;
    public final Function2 buttonClicked;
    public final NormeBexTransferItem item;

    public ItemClickListener(Function2 buttonClicked, NormeBexTransferItem item, int kind) {
        this.kind = kind;
        this.buttonClicked = buttonClicked;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Function2 function2 = this.buttonClicked;
        NormeBexTransferItem normeBexTransferItem = this.item;
        // The id is boxed to Integer before invoke, because Function2 takes objects.
        function2.invoke(view.getId(), normeBexTransferItem);
    }
}
