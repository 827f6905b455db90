/*
 * Forwards a click on a device list row to the adapter's listener, passing the item at the
 * position captured when this listener was created.
 */
package app.ui;

import android.view.View;

import app.devices.DeviceListAdapter;

/**
 * Click listener for list rows; the constructor used decides which adapter handles the clicked position.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int kind;
    public final int index;
    public final Object target;

    public IndexedClickListener(final DeviceListAdapter target, final int index) {
        kind = 1;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 1: {
                DeviceListAdapter t = (DeviceListAdapter) target;

                DeviceListAdapter.DeviceActionListener listener = t.listener;
                if (listener != null) {
                    // The index is fixed at construction, so if the adapter's current items change
                    // without a new listener, get may return another item or throw
                    // IndexOutOfBoundsException. A null listener means nothing happens.
                    listener.onItemClick(t.getCurrentItems().get(index));
                }
                break;
            }
        }
    }
}
