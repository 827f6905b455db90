/*
 * Alert dialog that sets the red warning icon once the base constructor has run.
 */
package app.ui.dialog3;

import android.content.Context;

import io.society.R;

public final class WarningDialog extends StarAlertDialog {
    public WarningDialog(Context context) {
        super(context);
        this.setIcon(R.drawable.ic_warning_red);
    }
}
