/*
 * Draws gradient bars into a replies container, using a count read from the model's remainingCount
 * LiveData. The observed field (bit 0x1), the model (0x2) and a full refresh (0x4) all lead to the
 * same work, because every mask is 0x7. executeBindings rereads the count, re-registers its
 * observer and calls addGradientBars with the value.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.content.ViewUtilsKt;
import io.society.R;
import io.society.ui.communities.post.viewmodels.items.ReplyMoreListItemViewModel;

public class ReplyMoreItemBinding extends ReplyMoreListItemBinding {

  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Gives the id-only reply text view slot 2 in the mapped array.
    sViewsWithIds.put(R.id.tvReplyMore, 2);
  }

  public long dirtyFlags = -1L;

  public ReplyMoreItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private ReplyMoreItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observed field, registration id 0. The root layout at slot 0 is exposed as itemLayout.
    super(bindingComponent, root, 1
            , (LinearLayout) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[2]
    );
    this.repliesContainer.setTag(null);
    this.itemLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override

  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    LiveData<java.lang.Long> viewModelReplyLevel = null;
    java.lang.Long androidxDatabindingViewDataBindingSafeUnboxViewModelReplyLevelInt = null;
    long androidxDatabindingViewDataBindingSafeUnboxViewModelReplyLevelInt_1 = 0;
    io.society.ui.communities.post.viewmodels.items.ReplyMoreListItemViewModel viewModel = this.viewModel;
    if ((dirtyFlags & 0x7L) != 0) {



      // With a null model the LiveData stays null, the observer at id 0 is dropped, and the count
      // falls back to 0.
      if (viewModel != null) {
        // read viewModel.replyLevel
        viewModelReplyLevel = viewModel.remainingCount;
      }
      updateLiveDataRegistration(0, viewModelReplyLevel);


      if (viewModelReplyLevel != null) {
        // read viewModel.replyLevel.get()
        androidxDatabindingViewDataBindingSafeUnboxViewModelReplyLevelInt = viewModelReplyLevel.getValue();
      }


      // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.replyLevel.get())
      androidxDatabindingViewDataBindingSafeUnboxViewModelReplyLevelInt_1 = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxViewModelReplyLevelInt);
    }
    if ((dirtyFlags & 0x7L) != 0) {
      // Runs on every pass, even when only the model changed. A null count arrives here as 0 after
      // safeUnbox.
      ViewUtilsKt.addGradientBars(this.repliesContainer, androidxDatabindingViewDataBindingSafeUnboxViewModelReplyLevelInt_1);
    }
  }

  @Override

  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }


  /** Reset the DirtyFlags. */
  @Override

  public void invalidateAll() {
    synchronized(this) {
      // 0x4 alone is enough, because the only mask, 0x7, includes it.
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override

  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    boolean returnValue = false;
    switch (localFieldId) {
      case 0 :
        returnValue = onChangeViewModelReplyLevel((androidx.lifecycle.MutableLiveData) object, fieldId);
        break;
    }
    return returnValue;
  }
  private boolean onChangeViewModelReplyLevel(androidx.lifecycle.MutableLiveData ViewModelReplyLevel, int fieldId) {
    // Only field id 0 counts as a change. Returning true has the base class request a rebind.
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;

  }
  @Override

  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only variable id 64 is accepted, and the model is assigned here directly. Its 0x2 bit falls
    // within 0x7, so the whole bind reruns.
    if (64 == variableId) {
      this.viewModel = (ReplyMoreListItemViewModel) variable;
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      notifyPropertyChanged(64);
      super.requestRebind();
    }
    else {
      variableSet = false;

    }
    return variableSet;
  }
}
