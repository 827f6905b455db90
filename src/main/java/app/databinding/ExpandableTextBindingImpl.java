/*
 * Binds an expandable text row to a ReplyListState: five LiveData values set the row's background
 * color, its click and expand state and the three text views, and position sets the body's line
 * limit. Each change only ORs a bit into mDirtyFlags (1 unreadCount, 2 selectionState, 4
 * placeholderText, 8 title, 16 subtitle, 32 new view model, 64 full invalidation) and requests a
 * rebind. executeBindings snapshots and clears the bits, re-registers each LiveData under the same
 * index and touches only the views those bits cover. expandListener and ViewClickHandler carry
 * changes back from the views to the view model.
 */
package app.databinding;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.reply.ReplyListState;
import io.society.R;
import io.society.common.customviews.expandabletextview.ExpandableTextView;

public class ExpandableTextBindingImpl extends ExpandableTextLayoutBinding {
  public ViewClickHandler clickHandler;
  public long mDirtyFlags = -1L;
  public ExpandableTextBindingImpl(DataBindingComponent component, View root) {
    this(component, root, ViewDataBinding.mapBindings(component, root, 4, null, null));
  }

  private ExpandableTextBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
    // Slots from mapBindings are rootLayout at 0, titleText at 2, bodyText at 3 and actionText at
    // 1; the 5 is the count of observed LiveData fields.
    super(component, root, 5, (ConstraintLayout) bindings[0], (TextView) bindings[2], (ExpandableTextView) bindings[3], (TextView) bindings[1]);
    rootLayout.setTag(null);
    titleText.setTag(null);
    bodyText.setTag(null);
    actionText.setTag(null);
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
      // 64 is the full-rebind bit, and it is the only bit that reinstalls the expand listener on
      // bodyText.
      mDirtyFlags = 64;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int index, Object object, int status) {
    switch (index) {
      case 0: {
        MutableLiveData localUnreadCount = (MutableLiveData) object;
        // Each case maps a registration index to its dirty bit; only status 0 counts, and
        // returning true asks the base class for a rebind.
        if (status == 0) {
          synchronized (this) {
            mDirtyFlags |= 1;
          }
          return true;
        }
        return false;
      }
      case 1: {
        MutableLiveData localSelectionState = (MutableLiveData) object;
        if (status == 0) {
          synchronized (this) {
            mDirtyFlags |= 2;
          }
          return true;
        }
        return false;
      }
      case 2: {
        MutableLiveData localPlaceholderText = (MutableLiveData) object;
        if (status == 0) {
          synchronized (this) {
            mDirtyFlags |= 4;
          }
          return true;
        }
        return false;
      }
      case 3: {
        MutableLiveData localTitle = (MutableLiveData) object;
        if (status == 0) {
          synchronized (this) {
            mDirtyFlags |= 8;
          }
          return true;
        }
        return false;
      }
      case 4: {
        MutableLiveData localSubtitle = (MutableLiveData) object;
        if (status == 0) {
          synchronized (this) {
            mDirtyFlags |= 16;
          }
          return true;
        }
        return false;
      }
    }
    return false;
  }

  @Override
  public void setViewModel(ReplyListState ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
        // Only bit 32 is set here, but every read in executeBindings tests a mask that includes
        // 32, so a new view model rereads all six inputs.
        mDirtyFlags |= 32;
    }
    notifyPropertyChanged(2);
    requestRebind();
  }

  @Override
  public boolean setVariable(int variable, Object variableValue) {
    boolean variableSet = true;
    // 2 is the view model's variable id, matching notifyPropertyChanged in setViewModel.
    if (2 == variable) {
      setViewModel((ReplyListState) variableValue);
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
      mDirtyFlags = 0;
    }
    String placeholderText = null;
    LiveData viewModelSelectionState = null;
    ReplyListState viewModel = this.viewModel;
    ViewClickHandler viewModelClickHandler = null;
    int viewModelPosition = 0;
    boolean viewModelSelectionStateValue2 = false;
    LiveData viewModelTitle = null;
    int unreadCountInt = 0;
    LiveData viewModelUnreadCount = null;
    String viewModelTitleValue = null;
    String viewModelSubtitleValue = null;
    LiveData viewModelPlaceholderText = null;
    LiveData viewModelSubtitle = null;
    if ((dirtyFlags & 0x7f) != 0) {
        if ((dirtyFlags & 0x61) != 0) {
                if (viewModel != null) {
                    // read viewModel.unreadCount
                    viewModelUnreadCount = viewModel.getUnreadCount();
                }
                updateLiveDataRegistration(0, viewModelUnreadCount);

            // safeUnbox turns a null LiveData or a null value into 0, which leaves the background
            // untouched.
            unreadCountInt = ViewDataBinding.safeUnbox(viewModelUnreadCount != null ? (Integer) viewModelUnreadCount.getValue() : null);
        }
        if ((dirtyFlags & 0x62) != 0) {
                if (viewModel != null) {
                    // read viewModel.selectionState
                    viewModelSelectionState = viewModel.getSelectionState();
                    // One ViewClickHandler is created on the first pass that has a view model and
                    // is reused afterwards, with only its target swapped. With a null view model
                    // the local stays null, so the root loses its click listener.
                    viewModelClickHandler = this.clickHandler;
                    if (viewModelClickHandler == null) {
                        viewModelClickHandler = new ViewClickHandler();
                        this.clickHandler = viewModelClickHandler;
                    }
                    viewModelClickHandler.value = viewModel;
                }
                updateLiveDataRegistration(1, viewModelSelectionState);

            // A null selection state unboxes to false, which makes the root unclickable and passes
            // false to updateExpandable.
            viewModelSelectionStateValue2 = ViewDataBinding.safeUnbox(viewModelSelectionState != null ? (Boolean) viewModelSelectionState.getValue() : null);
        }
        if ((dirtyFlags & 0x64) != 0) {
                if (viewModel != null) {
                    // read viewModel.placeholderText
                    viewModelPlaceholderText = viewModel.getPlaceholderText();
                }
                updateLiveDataRegistration(2, viewModelPlaceholderText);

            if (viewModelPlaceholderText != null) {
                // read viewModel.placeholderText.getValue()
                placeholderText = (String) viewModelPlaceholderText.getValue();
            }
        }
        // position is a plain getter, not LiveData, so it is reread only when the view model is
        // set or all bindings are invalidated (0x60 is bits 32 and 64).
        if ((dirtyFlags & 0x60) != 0) {
                if (viewModel != null) {
                    // read viewModel.position
                    viewModelPosition = viewModel.getPosition();
                }
        }
        if ((dirtyFlags & 0x68) != 0) {
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                updateLiveDataRegistration(3, viewModelTitle);

            if (viewModelTitle != null) {
                // read viewModel.title.getValue()
                viewModelTitleValue = (String) viewModelTitle.getValue();
            }
        }
        if ((dirtyFlags & 0x70) != 0) {
                if (viewModel != null) {
                    // read viewModel.subtitle
                    viewModelSubtitle = viewModel.getSubtitle();
                }
                updateLiveDataRegistration(4, viewModelSubtitle);

            if (viewModelSubtitle != null) {
                // read viewModel.subtitle.getValue()
                viewModelSubtitleValue = (String) viewModelSubtitle.getValue();
            }
        }
    }
    if ((dirtyFlags & 0x61) != 0) {
        View rootLayout = this.rootLayout;
        // a zero color resource leaves the background as it is
        if (unreadCountInt != 0) {
            Context context = rootLayout.getContext();
            // unreadCountInt is used as a color resource id, which ContextCompat resolves against
            // the root's context.
            rootLayout.setBackgroundColor(ContextCompat.getColor(context, unreadCountInt));
        }
    }
    if ((dirtyFlags & 0x62) != 0) {
        this.rootLayout.setOnClickListener(viewModelClickHandler);
        this.rootLayout.setClickable(viewModelSelectionStateValue2);
        ExpandableTextView.updateExpandable(this.bodyText, viewModelSelectionStateValue2);
    }
    if ((dirtyFlags & 0x70) != 0) {
        TextViewBindingAdapter.setText(this.titleText, viewModelSubtitleValue);
    }
    if ((dirtyFlags & 0x60) != 0) {
        // maxLines comes straight from position; with a null view model position stays 0, so
        // maxLines is set to 0.
        this.bodyText.setMaxLines(viewModelPosition);
    }
    if ((dirtyFlags & 0x40) != 0) {
        // Installed only on a full invalidation; after that the same listener stays attached
        // across view model changes.
        ExpandableTextView.bindExpandableAttrChange(this.bodyText, expandListener);
    }
    if ((dirtyFlags & 0x68) != 0) {
        TextViewBindingAdapter.setText(this.bodyText, viewModelTitleValue);
    }
    if ((dirtyFlags & 0x64) != 0) {
        TextViewBindingAdapter.setText(this.actionText, placeholderText);
    }
}
// writes the expandable state of bodyText back to viewModel.selectionState
public InverseBindingListener expandListener = new InverseBindingListener(){
    @Override
    public void onChange(){
        // Reads the current expandable state from bodyText; a null view model or null
        // selectionState drops the value. Setting the value makes selectionState notify index 1,
        // which marks bit 2 and rebinds the click and expand state.
        boolean valueBoolean = ExpandableTextView.isExpandable(bodyText);
        ReplyListState viewModel = ExpandableTextBindingImpl.this.viewModel;
        if (viewModel != null) {
            // read viewModel.selectionState
            MutableLiveData<Boolean> viewModelSelectionState = viewModel.getSelectionState();
            if (viewModelSelectionState != null) {
                viewModelSelectionState.setValue(valueBoolean);
            }
        }
    }
};
/**
 * Click listener whose target is the current view model, set in executeBindings; onClick passes
 * the clicked view to attachView.
 */
public static class ViewClickHandler implements View.OnClickListener {
    public ReplyListState value;
    @Override
    public void onClick(View arg0) {
        this.value.attachView(arg0);
    }
}
}
