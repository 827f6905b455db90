package app.postsummary.coroutines;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog button handler that opens the system app-details settings page. Both variants start the
 * same intent.
 */
public final class AppSettingsClickListener implements DialogInterface.OnClickListener {

  // 0: opened from the post editor, any other value: opened from the chat screen
  public final int variant;
  public final Context $cxt;

  public AppSettingsClickListener(Context cxt, int i) {
    this.variant = i;
    this.$cxt = cxt;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    switch (this.variant) {
      case 0:
        Context cxt = this.$cxt;
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package" scheme with this app's own package name points the settings screen at this
        // app and no other.
        intent.setData(Uri.fromParts("package", cxt.getPackageName(), null));
        cxt.startActivity(intent);
        return;
      default:
        Context cxt2 = this.$cxt;
        Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent2.setData(Uri.fromParts("package", cxt2.getPackageName(), null));
        cxt2.startActivity(intent2);
        return;
    }
  }
}
