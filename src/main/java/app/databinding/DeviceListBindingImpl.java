/*
 * Binds the device list layout, which has no observed data: construction maps the root and
 * recycler views, and each bind pass only clears the pending flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.society.R;
import io.society.ui.devicelist.viewmodels.DeviceListViewModel;
import io.society.views.CustomRecyclerView;

public class DeviceListBindingImpl extends DeviceListBinding {
  /**
   * Puts the recycler's view id at slot 1 so mapBindings stores it in buffer[1]; slot 0 is the
   * root layout.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  public long mDirtyFlags = -1L;
  static {
    sViewsWithIds.put(R.id.deviceListRecycler, 1);
  }
  public DeviceListBindingImpl(DataBindingComponent component, View root) {
    this(component, root, ViewDataBinding.mapBindings(component, root, 2, null, sViewsWithIds));
  }

  private DeviceListBindingImpl(DataBindingComponent component, View root, Object[] buffer) {
    // Index 0 means no observable fields are registered, which is why onFieldChange always returns
    // false.
    super(component, root, 0, (CustomRecyclerView) buffer[1]);
    ((ConstraintLayout) buffer[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int index, Object object, int status) {
    return false;
  }

  @Override
  public void setViewModel(DeviceListViewModel ViewModel) {

  }

  @Override
  public boolean setVariable(int variable, Object variableValue) {
    boolean variableSet = true;
    // 24 is the view model's variable id; the method returns true for that id and false for any
    // other.
    if (24 == variable) {
      setViewModel((DeviceListViewModel) variableValue);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
