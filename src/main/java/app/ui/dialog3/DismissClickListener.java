/*
 * Click listener that fetches the owner's dialog at the moment of the click and dismisses it; the
 * clicked view is not used.
 */
package app.ui.dialog3;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    // Every kind dismisses the owner's dialog.
    public final int kind;
    public final StarAlertDialog owner;

    public DismissClickListener(StarAlertDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        StarAlertDialog owner = this.owner;
        owner.getDialog().dismiss();
    }
}
