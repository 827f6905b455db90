package navigation;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on a navigation dialog goes to its view model (reinitialize), as in NavigationFragment. */
public final class NavigationDialogKeyListener implements DialogInterface.OnKeyListener {
    public final NavigationDialogFragment<?> fragment;

    public NavigationDialogKeyListener(NavigationDialogFragment<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            fragment.getViewModel().reinitialize();
        }
        return true;
    }
}
