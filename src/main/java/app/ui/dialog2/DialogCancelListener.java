/*
 * OnCancelListener shared by two dialogs. The constructor taking a ZeroizationPasswordDialog
 * selects kind 0 and the one taking a ZeroizeDialog selects kind 1. On cancel, each kind forwards
 * to its dialog's listener's onCancel when a listener is set.
 */
package app.ui.dialog2;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final Object owner;
    private final int kind;

    @Override
    public final void onCancel( final DialogInterface dialog ) {
        switch (kind) {
            case 0: {
                final ZeroizationPasswordDialog target = (ZeroizationPasswordDialog) owner;
                final int matchMode = ((ZeroizationPasswordDialog) owner).MODE_NONE;
                // Throws if the owner reference is null, before any listener is touched.
                Intrinsics.checkNotNullParameter( (Object) target, "this$0" );
                // The listener is read at cancel time, not at construction, so a listener set
                // later is still reached; with none set, cancelling does nothing more.
                final ZeroizationPasswordDialog.PasswordListener passwordListener = target.getListener();
                if (passwordListener != null) {
                    passwordListener.onCancel();
                }
                break;
            }
            default: {
                final ZeroizeDialog target2 = (ZeroizeDialog) owner;
                final int matchMode2 = ((ZeroizeDialog) owner).MODE_NONE;
                Intrinsics.checkNotNullParameter( (Object) target2, "this$0" );
                final ZeroizeDialog.ZeroizeListener zeroizeListener = target2.listener;
                if (zeroizeListener != null) {
                    zeroizeListener.onCancel();
                }
                break;
            }
        }
    }

    public DialogCancelListener( final ZeroizationPasswordDialog dialog ) {
        kind = 0;
        owner = dialog;
    }

    public DialogCancelListener( final ZeroizeDialog dialog ) {
        kind = 1;
        owner = dialog;
    }
}
