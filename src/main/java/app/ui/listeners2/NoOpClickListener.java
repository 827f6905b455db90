/*
 * Click listener that consumes clicks and does nothing. Two shared instances are built, one with
 * mode 0 and one with mode 1.
 */
package app.ui.listeners2;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener PASSWORD_NO_OP;

    public static final NoOpClickListener VIDEO_NO_OP;

    public final int mode;

    public NoOpClickListener(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // Clicks are consumed without any action in every mode
    }

    static {
        PASSWORD_NO_OP = new NoOpClickListener(0);
        VIDEO_NO_OP = new NoOpClickListener(1);
    }
}
