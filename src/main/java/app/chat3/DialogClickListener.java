/*
 * Dialog button listener whose behavior is chosen by an integer kind fixed at construction. The
 * two shared instances cover kinds 0 and 1.
 */
package app.chat3;

import android.content.DialogInterface;

import app.ui.dialog2.ZeroizationPasswordDialog;

import io.society.ui.conversation.normal.ChatFragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public static final DialogClickListener CHAT_LISTENER = new DialogClickListener(0);
    public static final DialogClickListener OTHER_LISTENER = new DialogClickListener(1);
    public final int kind;

    public DialogClickListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Kind 0 takes the first branch, and every other value, including 1, falls to default.
        // Neither branch uses the dialog or the button index.
        switch (this.kind) {
            case 0:
                int chatNoId = ChatFragment.NO_ID;
                return;
            default:
                int dialogMode = ZeroizationPasswordDialog.MODE_NONE;
                return;
        }
    }
}
