/*
 * Shared dialog click listener exposed as one static instance; onClick only reads
 * VaultActivity.REQUIRED_PERMISSIONS into a local and takes no other action.
 */
package app.chat.coroutines;

import android.content.DialogInterface;

import io.society.ui.conversation.VaultActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {

  public static final DismissClickListener instance = new DismissClickListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    String[] permissions = VaultActivity.REQUIRED_PERMISSIONS;
  }
}
