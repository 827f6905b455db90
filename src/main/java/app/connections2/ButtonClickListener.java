/*
 * Routes a row button click to the adapter's ItemActionListener. It is invoked with a button id
 * and the row's NormeBexTransferItem, picks the callback by that id, and returns Kotlin's Unit so
 * it can serve as a two-argument Kotlin function.
 */
package app.connections2;

import app.model.NormeBexTransferItem;

import kotlin.Unit;

import io.society.R;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonClickListener extends Lambda implements Function2 {
    /**
     * The listener is looked up through the adapter at click time, not at bind time, so a listener
     * assigned or cleared after the row was bound still takes effect.
     */
    public final NormeBexAdapter adapter;

    public ButtonClickListener(NormeBexAdapter adapter2) {
        // super(2) sets the arity the Kotlin Lambda base reports, matching the two arguments of
        // invoke.
        super(2);
        this.adapter = adapter2;
    }

    // The first argument is the id of the clicked button.
    @Override
    public Object invoke(Object num, Object item) {
        int i = ((Number) num).intValue();
        NormeBexTransferItem normeBexTransferItem = (NormeBexTransferItem) item;
        // A null item throws NullPointerException here, before any callback runs.
        Intrinsics.checkNotNullParameter(normeBexTransferItem, "itemClicked");
        ItemActionListener itemActionListener;
        switch (i) {
            case R.id.btnAcceptNormeBex:
                itemActionListener = this.adapter.listener;
                // With no listener registered, the click is dropped silently.
                if (itemActionListener == null) {
                    break;
                }
                itemActionListener.onAccept(normeBexTransferItem);
                break;
            case R.id.btnRejectNormeBex:
                itemActionListener = this.adapter.listener;
                if (itemActionListener == null) {
                    break;
                }
                itemActionListener.onReject(normeBexTransferItem);
                break;
            case R.id.btnOpenNormeBex:
                itemActionListener = this.adapter.listener;
                if (itemActionListener == null) {
                    break;
                }
                itemActionListener.onOpen(normeBexTransferItem);
                break;
            case R.id.btnCancelNormeBex:
                itemActionListener = this.adapter.listener;
                if (itemActionListener == null) {
                    break;
                }
                itemActionListener.onRemove(normeBexTransferItem);
                break;
            case R.id.btnRemove:
                itemActionListener = this.adapter.listener;
                if (itemActionListener == null) {
                    break;
                }
                itemActionListener.onRemove(normeBexTransferItem);
                break;
            // An id other than these five buttons does nothing.
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
