package alerts;

import android.content.DialogInterface;

/** The confirm button of a request dialog: the callback's onConfirm. */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final AlertDialogs.DialogListener callback;

    public ConfirmClickListener(AlertDialogs.DialogListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onConfirm();
    }
}
