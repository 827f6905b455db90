package app.postsummary.coroutines;

import android.content.DialogInterface;

/**
 * Click handler whose onClick does nothing. It holds no state beyond variant,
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
        return;
      default:
        return;
    }
  }
}
