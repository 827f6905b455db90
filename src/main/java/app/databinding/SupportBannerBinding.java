/*
 * Binds a banner row to a CommunityListActions view model. A leading icon loads from image bytes
 * and a duration, and the row root is shown or hidden and wired to a billing click target. A
 * second image forwards taps to onPlayClick, and the title's text and color depend on the empty
 * flag and a string value. onFieldChange and setViewModel only set bits; executeBindings reads and
 * clears them, reloads the affected LiveData values and updates just the views whose masks were
 * hit. The 0x80 full-rebind bit and the 0x40 view-model bit are part of every mask, so either one
 * rebinds everything.
 */
package app.databinding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.community.CommunityListActions;
import app.content.ViewUtilsKt;
import app.intent.ViewBindings;
import io.society.R;
import app.subscription.SubscriptionClickListener;
import app.subscription.SubscriptionClicks;

/**
 * Binds the support banner. Six LiveData slots on the view model drive the leadingIcon, visibility, click
 * targets and label. Each slot and the view model own one bit in mDirtyFlags.
 */
public class SupportBannerBinding extends ConnectionItemBinding {
  /**
   * Kept in clickHandler and reused across passes. Each bind only repoints its viewModel, so the
   * listener object on the view stays the same.
   */
  public static class ClickHandler implements View.OnClickListener {
    public CommunityListActions viewModel;

    @Override
    public void onClick(View arg0) {
      // viewModel is filled before this listener is installed, and the listener is removed
      // whenever the view model is null.
      this.viewModel.onPlayClick(arg0);
    }
  }

  /**
   * Created lazily on the first bind that has a non-null view model.
   */
  public ClickHandler clickHandler;

  /**
   * Every bit is set at first, and the constructor's invalidateAll replaces this with 0x80. Bits
   * 0x1 to 0x20 follow slots 0 to 5 in onFieldChange, 0x40 is the view model and 0x80 is a full
   * rebind.
   */
  public long mDirtyFlags = -1L;

  public SupportBannerBinding(DataBindingComponent bindingComponent, View root) {
    // Maps four tagged views, with no included layouts and no id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
  }

  private SupportBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 6 is the number of observable slots, one per LiveData read in executeBindings. The four
    // views are handed to ConnectionItemBinding in the order its constructor expects.
    super(bindingComponent, root, 6,
        (android.widget.ImageView) bindings[1],
        (android.widget.ImageView) bindings[3],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
        (android.widget.TextView) bindings[2]
        );
    this.leadingIcon.setTag(null);
    this.avatarImage.setTag(null);
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    // Lets the binding be found from the root view later.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Plain assignment is enough because 0x80 is in every mask.
      mDirtyFlags = 128L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // There are no included bindings, so only this binding's bits count.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @SuppressLint("RestrictedApi")
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 73 is the id for the view-model variable; any other id returns false.
    if (73 == variableId) {
      setViewModel((CommunityListActions) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable CommunityListActions viewModel) {
    // Stored in mViewModel, the field that the base class declares.
    this.mViewModel = viewModel;
    synchronized(this) {
      // 0x40 makes every block in executeBindings re-read from the new view model.
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(73);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // A true return asks ViewDataBinding to schedule a rebind, and unknown slots return false.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelImage((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 1 :
        return onChangeViewModelLoading((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 2 :
        return onChangeViewModelDuration((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 3 :
        return onChangeViewModelEmpty((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 4 :
        return onChangeViewModelIsVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 5 :
        return onChangeViewModelErrorMessage((androidx.lifecycle.MutableLiveData) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelImage(androidx.lifecycle.MutableLiveData ViewModelImage, int fieldId) {
    // Only field id 0 marks the slot dirty; the same rule holds for each handler below.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelLoading(androidx.lifecycle.MutableLiveData ViewModelLoading, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelDuration(androidx.lifecycle.MutableLiveData ViewModelDuration, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelEmpty(androidx.lifecycle.MutableLiveData ViewModelEmpty, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelIsVisible(androidx.lifecycle.MutableLiveData ViewModelIsVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelErrorMessage(androidx.lifecycle.MutableLiveData ViewModelErrorMessage, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared under the lock, so changes that land during the pass set
    // new bits for the next one.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    CommunityListActions viewModel = this.mViewModel;
    SubscriptionClickListener.SubscriptionActions viewModelBillingListener = null;
    boolean viewModelIsVisibleBoolean = false;
    byte[] viewModelImageGetValue = null;
    Long viewModelDurationGetValue = null;
    boolean viewModelLoadingBoolean = false;
    boolean viewModelEmptyBoolean = false;
    String viewModelErrorMessageGetValue = null;
    ClickHandler viewModelClickHandler = null;

    // 0xff matches any bit.
    if ((dirtyFlags & 0xffL) != 0) {
        // 0xd0 is isVisible (0x10) plus 0xc0. The billing listener is fetched here because the
        // row's click binding below needs both values.
        if ((dirtyFlags & 0xd0L) != 0) {
                LiveData viewModelIsVisible = null;
                if (viewModel != null) {
                    viewModelBillingListener = viewModel.getBillingListener();
                    viewModelIsVisible = viewModel.isVisible2();
                }
                // With a null view model the slot is registered with null, which stops observing
                // the earlier LiveData, and the flag unboxes to false.
                updateLiveDataRegistration(4, viewModelIsVisible);
                viewModelIsVisibleBoolean = ViewDataBinding.safeUnbox(viewModelIsVisible != null ? (Boolean) viewModelIsVisible.getValue() : null);
        }
        // 0xc5 groups image (0x1) and duration (0x4), because both feed the single leadingIcon load.
        if ((dirtyFlags & 0xc5L) != 0) {
                LiveData viewModelImage = null;
                LiveData viewModelDuration = null;
                if (viewModel != null) {
                    viewModelImage = viewModel.getImage();
                    viewModelDuration = viewModel.getDuration();
                }
                updateLiveDataRegistration(0, viewModelImage);
                updateLiveDataRegistration(2, viewModelDuration);
                // Either value may be null, and both are passed unchanged to loadPublicIcon.
                viewModelImageGetValue = viewModelImage != null ? (byte[]) viewModelImage.getValue() : null;
                if (viewModelDuration != null) {
                    viewModelDurationGetValue = (Long) viewModelDuration.getValue();
                }
        }
        // 0xc2 is the loading flag (0x2) plus 0xc0, and that flag alone decides whether rootLayout
        // is shown.
        if ((dirtyFlags & 0xc2L) != 0) {
                LiveData viewModelLoading = null;
                if (viewModel != null) {
                    viewModelLoading = viewModel.getLoading();
                }
                updateLiveDataRegistration(1, viewModelLoading);
                viewModelLoadingBoolean = ViewDataBinding.safeUnbox(viewModelLoading != null ? (Boolean) viewModelLoading.getValue() : null);
        }
        // 0xe8 groups the empty flag (0x8) and the error-message string (0x20), because both feed
        // the title text.
        if ((dirtyFlags & 0xe8L) != 0) {
                LiveData viewModelEmpty = null;
                LiveData viewModelErrorMessage = null;
                if (viewModel != null) {
                    viewModelEmpty = viewModel.getEmpty();
                    viewModelErrorMessage = viewModel.getErrorMessage();
                }
                updateLiveDataRegistration(3, viewModelEmpty);
                updateLiveDataRegistration(5, viewModelErrorMessage);
                Boolean viewModelEmptyGetValue = viewModelEmpty != null ? (Boolean) viewModelEmpty.getValue() : null;
                if (viewModelErrorMessage != null) {
                    viewModelErrorMessageGetValue = (String) viewModelErrorMessage.getValue();
                }
                // A null empty flag binds as false.
                viewModelEmptyBoolean = ViewDataBinding.safeUnbox(viewModelEmptyGetValue);
        }
        // With a null view model the handler stays null, so the click listener on avatarImage is
        // cleared.
        if ((dirtyFlags & 0xc0L) != 0 && viewModel != null) {
                viewModelClickHandler = this.clickHandler;
                if (viewModelClickHandler == null) {
                    viewModelClickHandler = new ClickHandler();
                    this.clickHandler = viewModelClickHandler;
                }
                // Repointed on every pass so taps reach the current view model.
                viewModelClickHandler.viewModel = viewModel;
        }
    }
    if ((dirtyFlags & 0xc5L) != 0) {
        // Runs when the image, the duration, the view model or a full rebind is dirty.
        ViewUtilsKt.loadPublicIcon(this.leadingIcon, viewModelDurationGetValue, viewModelImageGetValue);
    }
    if ((dirtyFlags & 0xc0L) != 0) {
        this.avatarImage.setOnClickListener(viewModelClickHandler);
    }
    if ((dirtyFlags & 0xc2L) != 0) {
        // rootLayout takes its visibility from the loading flag and its click binding from
        // isVisible and the billing listener; each of the two is updated only under its own mask.
        ViewBindings.setVisibleOrGone(this.rootLayout, viewModelLoadingBoolean);
    }
    if ((dirtyFlags & 0xd0L) != 0) {
        SubscriptionClicks.bindClickListener(this.rootLayout, viewModelIsVisibleBoolean, viewModelBillingListener);
    }
    if ((dirtyFlags & 0xe8L) != 0) {
        TextView textView = this.titleText;
        // fall back to the generic creator label when no name is set
        if (viewModelErrorMessageGetValue == null) {
            viewModelErrorMessageGetValue = textView.getResources().getString(R.string.creator);
        }
        // For example, an empty flag of true with a null message formats the creator label into
        // supporting_name and colors the text black. An empty flag of false uses support_name and
        // the other color.
        textView.setText(textView.getResources().getString(viewModelEmptyBoolean ? R.string.supporting_name : R.string.support_name, viewModelErrorMessageGetValue));
        Context context = textView.getContext();
        int colorRes = viewModelEmptyBoolean ? R.color.black : R.color.mivivia_blue;
        // ContextCompat resolves the color resource against the view's context.
        textView.setTextColor(androidx.core.content.ContextCompat.getColor(context, colorRes));
    }
  }
}
