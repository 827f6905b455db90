/*
 * OnClickListener for a ZeroizeDialog's buttons, with the kind passed in. Kind 0 dismisses the
 * dialog only when a listener exists and its isValid returns true, and otherwise cancels it. Any
 * other kind calls onRemove and then cancels.
 */
package app.ui.dialog2;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final ZeroizeDialog owner;
    private final int kind;

    @Override
    public final void onClick( final DialogInterface dialog, final int which ) {
        switch (kind) {
            case 0: {
                final int matchMode = owner.MODE_NONE;
                Intrinsics.checkNotNullParameter( (Object) owner, "this$0" );
                final ZeroizeDialog.ZeroizeListener listener = owner.listener;
                if (listener != null && listener.isValid()) {
                    dialog.dismiss();
                    break;
                } else {
                    // cancel, unlike dismiss, also notifies any OnCancelListener set on the
                    // dialog, so invalid or missing input takes the cancel path.
                    dialog.cancel();
                    break;
                }
            }
            default: {
                final int matchMode2 = owner.MODE_NONE;
                Intrinsics.checkNotNullParameter( (Object) owner, "this$0" );
                final ZeroizeDialog.ZeroizeListener listener2 = owner.listener;
                if (listener2 != null) {
                    listener2.onRemove();
                }
                // Runs even without a listener, so the dialog always closes through cancel after a
                // remove click.
                dialog.cancel();
                break;
            }
        }
    }

    public DialogClickListener( final ZeroizeDialog zeroizeDialog, final int kind ) {
        this.kind = kind;
        owner = zeroizeDialog;
    }
}
