/*
 * Concrete binding that puts a string resource on a bottom-sheet row's label. Setting variable id
 * 7 stores the item view model and sets dirty bit 0x1, invalidateAll sets bit 0x2, and
 * executeBindings takes and clears the flags under the lock, then rebinds the label when either
 * bit was set. Nothing inside the model is observed, so its later changes show only after another
 * setVariable or invalidateAll.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.society.R;
import io.society.ui.common.bottomsheet.viewmodels.BottomSheetListItemViewModel;

import app.intent.ViewBindings;

public class BottomSheetListItemBindingImpl extends BottomSheetListItemBinding {

  public long mDirtyFlags = -1L;

  public BottomSheetListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, null));
  }
  private BottomSheetListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[1]
        );
    this.root.setTag(null);
    this.label.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet;
    if (7 == variableId) {
      this.viewModel = (BottomSheetListItemViewModel) variable;
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(7);
      requestRebind();
      variableSet = true;
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    int viewModelTextResId = 0;
    BottomSheetListItemViewModel viewModel = this.viewModel;
    // Example: after setVariable alone the flags are 0x1 and 0x1 & 0x3 = 1, so the label is
    // rebound; with a null model the resource id passed on stays 0.
    long viewModelDirty = dirtyFlags & 0x3L;
    if (viewModelDirty != 0 && viewModel != null) {
        // The model's position field is used directly as the string resource id.
        viewModelTextResId = viewModel.position;
    }
    if (viewModelDirty != 0) {
        ViewBindings.setTextResId(this.label, viewModelTextResId);
    }
  }
}
