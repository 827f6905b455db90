package ui.signet;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.endpoint.Signet;
import app.salutation.Navigator;

import io.society.R;

import java.util.List;

/**
 * The confirmation dialogs of connections and conversations: revoke a connection, answer a
 * scanned relationship request, report an unreadable signet, leave or delete a conversation.
 * Each button reports to the caller's DialogListener.
 * showRevokeDialog(NodeSettings, DialogListener), which UserActivity and ConnectionListFragment
 * call, waits on app.endpoint.NodeSettings, which does not compile yet.
 */
public final class SignetDialogs {

    /** Buttons of the dialogs; a listener overrides those of the dialog that it is handed to. */
    public interface DialogListener {
        default void onConfirm() {
        }

        default void onNegative() {
        }

        default void onDismiss() {
        }

        default void onPositive() {
        }

        default void onNeutral() {
        }
    }

    public final Context context;

    public SignetDialogs(Context context) {
        this.context = context;
    }

    private AlertDialog.Builder builder(String title, String message, DialogListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setOnDismissListener(dialog -> listener.onDismiss());
    }

    public AlertDialog showRequestRelationshipDialog(List<Signet> signets, DialogListener listener) {
        return builder(context.getString(R.string.request_relationship),
                context.getResources().getQuantityString(R.plurals.request_relationship_message, signets.size(), signets.size()), listener)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // Confirm asks the scanned signets for a relationship; the scan screen's listener then
                    // tells "sending" and closes (onNegative), while Cancel scans again (onConfirm).
                    Navigator.INSTANCE.sendSalutations(signets, false, false, null);
                    listener.onNegative();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> listener.onConfirm())
                .show();
    }

    public AlertDialog showInvalidSignetDialog(DialogListener listener) {
        return builder(context.getString(R.string.invalid_signet),
                context.getString(R.string.invalid_signet_message), listener)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(R.string.scan_again, (dialog, which) -> listener.onNegative())
                .show();
    }

    /**
     * The owner of a conversation may delete it, anyone else may leave it: one button, Delete or
     * Leave, which reports onNegative (the chat list's and the vault list's listeners act there, the
     * chat list deleting or leaving by the conversation's domain).
     */
    public AlertDialog showLeaveOrDeleteDialog(String title, boolean isOwner, DialogListener listener) {
        return builder(title, context.getString(R.string.leave_or_delete_conversation), listener)
                .setNegativeButton(isOwner ? R.string.delete : R.string.leave, (dialog, which) -> listener.onNegative())
                .setNeutralButton(R.string.cancel, (dialog, which) -> listener.onNeutral())
                .show();
    }
}
