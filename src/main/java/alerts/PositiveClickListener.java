package alerts;

import android.content.DialogInterface;

/** The positive button of a confirmation dialog: the listener's onConfirm. */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final AlertDialogs.DialogListener listener;

    public PositiveClickListener(AlertDialogs.DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onConfirm();
    }
}
