/*
 * Long-press handler for one DeviceListAdapter row: it holds the adapter and a position fixed when
 * it is created. On a long press it forwards the item now at that position to the adapter's
 * listener.
 */
package app.devices;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final DeviceListAdapter adapter;
    public final int position;

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        DeviceListAdapter adapter = this.adapter;
        int i = this.position;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        DeviceListAdapter.DeviceActionListener deviceActionListener = adapter.listener;
        if (deviceActionListener != null) {
            deviceActionListener.onItemLongClick(adapter.getCurrentItems().get(i));
        }
        // Consumes the event even when no listener is set.
        return true;
    }

    public ItemLongClickListener(DeviceListAdapter deviceListAdapter, int i) {
        this.adapter = deviceListAdapter;
        this.position = i;
    }
}
