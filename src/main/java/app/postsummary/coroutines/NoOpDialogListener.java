package app.postsummary.coroutines;

import android.content.DialogInterface;

import app.ui.dialog2.ZeroizeDialog;
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;

/**
 * Click handler whose onClick only reads a constant and returns. It holds no state beyond variant,
 * so reuse the two shared instances.
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {

  public static final NoOpDialogListener CREATE_POST_INSTANCE = new NoOpDialogListener(0);
  public static final NoOpDialogListener OTHER_INSTANCE = new NoOpDialogListener(1);
  public final int variant;

  public NoOpDialogListener(int i) {
    this.variant = i;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    switch (this.variant) {
      case 0:
        int i2 = CreateAndEditPostFragment.NO_ID;
        return;
      default:
        int i3 = ZeroizeDialog.MODE_NONE;
        return;
    }
  }
}
