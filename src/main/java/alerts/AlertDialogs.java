package alerts;

/** The confirmation dialogs' callbacks. */
public final class AlertDialogs {
    private AlertDialogs() {
    }

    /** Told which way a confirmation dialog was left: confirmed, cancelled, or dismissed. */
    public interface DialogListener {
        void onCancel();

        void onConfirm();

        void onDismiss();
    }
}
