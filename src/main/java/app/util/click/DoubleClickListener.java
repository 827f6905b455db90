/*
 * Base listener that calls onDoubleClick for the second of two close clicks; a lone click only
 * records its time.
 */
package app.util.click;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {
    public long lastClickTime;

    public abstract void onDoubleClick(View v);

    // Two clicks within 300 ms count as a double click.
    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 300) {
            onDoubleClick(v);
            // Resetting to 0 makes the next click start a new pair: clicks at 1000, 1200 and 1300
            // ms give one double click, since 1300 - 0 is not below 300.
            lastClickTime = 0;
            return;
        }
        lastClickTime = clickTime;
    }
}
