/*
 * Binds the pager-and-tabs layout, which has no data expressions: construction maps the pager and
 * tab layout into the base class, and each bind pass only clears the pending flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.society.R;

public class ViewPagerTabsBindingImpl extends ViewPagerTabsBinding {
  /**
   * Gives the pager's id slot 1 and the tab layout's id slot 2 for mapBindings; slot 0 is the root
   * ConstraintLayout.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
        sViewsWithIds.put(R.id.pagerTabNormeBex, 1);
        sViewsWithIds.put(R.id.tabLayoutNormeBex, 2);
  }
  public long mDirtyFlags = -1L;
  public ViewPagerTabsBindingImpl(DataBindingComponent component, View root) {
    this(component, root, ViewDataBinding.mapBindings(component, root, 3, null, sViewsWithIds));
  }

  private ViewPagerTabsBindingImpl(DataBindingComponent component, View root, Object[] buffer) {
    // Index 0 means nothing is observed, so onFieldChange always returns false.
    super(component, root, 0, (ViewPager) buffer[1], (TabLayout) buffer[2]);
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
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int index, Object object, int status) {
    return false;
  }

  @Override
  public boolean setVariable(int variable, Object variableValue) {
    // Returns true for any variable id and keeps no value, since nothing here uses a variable.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
