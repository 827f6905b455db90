package app.ui;

import android.view.View;

import app.devices.DeviceListAdapter;

/**
 * Click listener for list rows; the constructor used decides which adapter handles the clicked position.
 */
public final class IndexedClickListener implements View.OnClickListener {
    /**
     * kind picks the branch. index is the row position captured when the listener was made and
     * never changes afterwards.
     */
    public final int kind;
    public final int index;
    public final Object target;

    public IndexedClickListener(final com.google.android.exoplayer2.ui.d_2.e_2 target, final int index) {
        kind = 0;
        this.target = target;
        this.index = index;
    }

    public IndexedClickListener(final DeviceListAdapter target, final int index) {
        kind = 1;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0: {
                com.google.android.exoplayer2.ui.d_2.e_2 t = (com.google.android.exoplayer2.ui.d_2.e_2) target;

                int i2 = index;
                // Choosing the row at J1 skips b and only dismisses N2. Other rows pass I1[index]
                // divided by 100, so 150 gives 1.5f.
                if (i2 != t.J1) {
                    float f2 = t.I1[i2] / 100f;
                    com.google.android.exoplayer2.ui.d_2.b(t.this$0, f2);
                }
                t.this$0.N2.dismiss();
                break;
            }

            case 1: {
                DeviceListAdapter t = (DeviceListAdapter) target;

                DeviceListAdapter.DeviceClickListener listener = t.listener;
                if (listener != null) {
                    // index was fixed at creation, so it must still fall within devices when the
                    // click happens.
                    listener.onDeviceClicked(t.devices.get(index));
                }
                break;
            }
        }
    }
}
