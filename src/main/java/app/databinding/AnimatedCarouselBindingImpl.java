/*
 * Binds a carousel layout to a CellSource view model: the title LiveData fills emptyText, and the
 * size of the cellsState list decides which of the root layout, pager, loading animation and
 * emptyText are visible. Setters and LiveData callbacks only OR bits into mDirtyFlags and request
 * a rebind (1 title, 2 cell list, 4 new view model, 8 full invalidation). executeBindings then
 * takes and clears those bits under the lock, re-registers both LiveData objects as fields 0 and
 * 1, and updates only the views those bits cover.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;

import app.feed.CellSource;
import app.intent.ViewBindings;
import io.society.R;

import java.util.List;

public class AnimatedCarouselBindingImpl extends ViewPagerBinding {
  public long mDirtyFlags = -1L;
  public AnimatedCarouselBindingImpl(DataBindingComponent component, View root) {
    // mapBindings fills four slots, which the private constructor casts to the root layout (0),
    // emptyText (1), pager (2) and loading animation (3).
    this(component, root, ViewDataBinding.mapBindings(component, root, 4, null, null));
  }

  private AnimatedCarouselBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
    // The 2 is the number of observable field slots, one each for the title and cell LiveData.
    super(component, root, 2, (ConstraintLayout) bindings[0], (LottieAnimationView) bindings[3], (ViewPager2) bindings[2], (TextView) bindings[1]);
    rootLayout.setTag(null);
    loadingAnimation.setTag(null);
    pager.setTag(null);
    emptyText.setTag(null);
    // Tags the root with this binding so it can be looked up from the view; invalidateAll then
    // replaces the all-ones starting flags with bit 8 and schedules the first full bind.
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
      mDirtyFlags = 8;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int index, Object object, int status) {
    switch (index) {
      case 0: {
        LiveData localTitle = (LiveData) object;
        // Only status 0 marks the field dirty; returning true tells the base class to schedule a
        // rebind.
        if (status == 0) {
          synchronized (this) {
            mDirtyFlags |= 1;
          }
          return true;
        }
        return false;
      }
      case 1: {
        MutableLiveData localCellsState = (MutableLiveData) object;
        if (status == 0) {
          synchronized (this) {
            mDirtyFlags |= 2;
          }
          return true;
        }
        return false;
      }
    }
    return false;
  }

  @Override
  public void setViewModel(CellSource ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 4;
    }
    notifyPropertyChanged(6);
    requestRebind();
  }

  @Override
  public boolean setVariable(int variable, Object variableValue) {
    boolean variableSet = true;
    // 6 is the variable id that setViewModel also reports through notifyPropertyChanged; any other
    // id returns false.
    if (6 == variable) {
      setViewModel((CellSource) variableValue);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Because the flags are cleared before the views are read, a change that arrives mid-pass
      // sets fresh bits and causes another pass instead of being lost.
      mDirtyFlags = 0;
    }
    CellSource viewModel = this.viewModel;
    int viewModelCellsSizeJavaUtilListSize = 0;
    boolean viewModelCellsEmpty = false;
    boolean viewModelCellsSizeJavaUtilListSizeGt = false;
    boolean viewModelCellsSizeJavaUtilListSizeGt1 = false;
    String viewModelTitleValue = null;
    LiveData viewModelCellsState = null;
    List viewModelCellsStateValue = null;
    LiveData<String> viewModelTitle = null;
    if ((dirtyFlags & 0xf) != 0) {
        // 0xd is bits 1, 4 and 8, so the title is reread when it changed, when the view model
        // changed or when everything was invalidated; 0xe below does the same for the cell list.
        if ((dirtyFlags & 0xd) != 0) {
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                // Registering on every such pass moves the observer to the current view model's
                // title LiveData.
                updateLiveDataRegistration(0, viewModelTitle);

            if (viewModelTitle != null) {
                // read viewModel.title.getValue()
                viewModelTitleValue = viewModelTitle.getValue();
            }
        }
        if ((dirtyFlags & 0xe) != 0) {
                if (viewModel != null) {
                    // read viewModel.cellsState
                    viewModelCellsState = viewModel.getCellsState();
                }
                updateLiveDataRegistration(1, viewModelCellsState);

            if (viewModelCellsState != null) {
                // read viewModel.cellsState.getValue()
                viewModelCellsStateValue = (List) viewModelCellsState.getValue();
            }
            // A null view model, null cellsState or null list leaves the size at 0, which counts
            // as empty.
            if (viewModelCellsStateValue != null) {
                viewModelCellsSizeJavaUtilListSize = viewModelCellsStateValue.size();
            }

            // Example: 3 cells makes root, pager and title visible; 1 cell hides only the title; 0
            // cells leaves only loadingAnimation set to visible.
            viewModelCellsSizeJavaUtilListSizeGt = viewModelCellsSizeJavaUtilListSize > 0;
            viewModelCellsSizeJavaUtilListSizeGt1 = viewModelCellsSizeJavaUtilListSize > 1;
            viewModelCellsEmpty = viewModelCellsSizeJavaUtilListSize == 0;
        }
    }
    if ((dirtyFlags & 0xe) != 0) {
        ViewBindings.setVisibleOrGone(this.rootLayout, viewModelCellsSizeJavaUtilListSizeGt);

        ViewBindings.setVisibleOrGone(this.loadingAnimation, viewModelCellsEmpty);

        ViewBindings.setVisibleOrGone(this.pager, viewModelCellsSizeJavaUtilListSizeGt);

        ViewBindings.setVisibleOrGone(this.emptyText, viewModelCellsSizeJavaUtilListSizeGt1);
    }
    if ((dirtyFlags & 0xd) != 0) {
        TextViewBindingAdapter.setText(this.emptyText, viewModelTitleValue);
    }
  }
}
