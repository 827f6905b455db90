/*
 * Shared dialog button listener whose onClick takes no action, for buttons whose press needs no
 * handling beyond the dialog's own behavior.
 */
package app.chat3;

import android.content.DialogInterface;

import io.society.ui.conversation.normal.ChatFragment;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int noId = ChatFragment.NO_ID;
    }
}
