/*
 * Abstract base for the device list binding: it keeps the layout's recycler view, and a generated
 * subclass supplies setViewModel for the DeviceListViewModel variable.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import io.society.ui.devicelist.viewmodels.DeviceListViewModel;
import io.society.views.CustomRecyclerView;

public abstract class DeviceListBinding extends ViewDataBinding {
  public final CustomRecyclerView deviceRecycler;
  public DeviceListBinding(Object component, View root, int index,
      final CustomRecyclerView deviceRecycler) {
    super(component, root, index);
        this.deviceRecycler = deviceRecycler;
  }
  public abstract void setViewModel(DeviceListViewModel viewModel);

}
