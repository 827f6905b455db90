/*
 * Binds a PostListItemViewModel to a list row with a join button. The button's enabled state
 * follows the model's isJoined LiveData (bit 0x1). Its click handler is set on a model change
 * (0x2) or full refresh (0x4) and calls followCommunity with the post id when the item is not
 * joined. executeBindings takes and clears the flags, re-registers the LiveData observer and
 * updates the button.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.messaging.ConversationId;
import app.wire.OSAdapter;
import io.society.R;
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;

import java.util.Objects;

public class PostJoinItemBinding extends PostListItemBinding {

  /**
   * Reused across rebinds. executeBindings points viewModel at the current model before attaching
   * it.
   */
  public static class JoinClickListener implements View.OnClickListener{
    public PostListItemViewModel viewModel;
    @Override
    public void onClick(android.view.View view) {
      PostListItemViewModel viewModel = this.viewModel;
      Objects.requireNonNull(viewModel);
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
      // Acts only when isJoined is exactly FALSE. A null value or TRUE makes the click do nothing.
      if (kotlin.jvm.internal.Intrinsics.areEqual(viewModel.isJoined().getValue(), Boolean.FALSE)) {
        ConversationId conversationId = viewModel.getPostID();
        // Joining follows the post: this endpoint joins its subscribers, and its members are told.
        OSAdapter.get().followCommunity(conversationId);
      }
    }
  }

  /**
   * Gives the id-only view txtJoinPost slot 2 in the mapped array.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.txtJoinPost, 2);
  }

  public JoinClickListener joinClickListener;
  public long dirtyFlags = -1L;

  public PostJoinItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private PostJoinItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observed local field, registration id 0. Slot 1 holds the action button.
    super(bindingComponent, root, 1
            , (Button) bindings[1]
            , (TextView) bindings[2]
    );
    this.actionButton.setTag(null);
    ((ConstraintLayout) bindings[0])
            .setTag(null);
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
    LiveData<java.lang.Boolean> viewModelJoining = null;
    app.databinding.PostJoinItemBinding.JoinClickListener androidViewViewOnClickListenerJoin = null;
    java.lang.Boolean viewModelJoiningGet = null;
    boolean viewModelEnabledBooleanFalse = false;
    io.society.ui.communities.post.viewmodels.items.PostListItemViewModel viewModel = this.viewModel;
    if ((dirtyFlags & 0x7L) != 0) {

        // The listener depends only on the model, so a change to the joining bit 0x1 alone does
        // not touch it.
        if ((dirtyFlags & 0x6L) != 0) {

          if (viewModel != null) {
            androidViewViewOnClickListenerJoin = this.joinClickListener = (this.joinClickListener == null) ? new JoinClickListener() : this.joinClickListener;
            androidViewViewOnClickListenerJoin.viewModel = viewModel;
          }
        }
        // Always true inside the outer check, which uses the same 0x7 mask.
        if ((dirtyFlags & 0x7L) != 0) {

          if (viewModel != null) {
            // read viewModel.joining
            viewModelJoining = viewModel.isJoined();
          }
          // Moves the observer to the current model's isJoined LiveData, or drops it when the
          // model is null.
          updateLiveDataRegistration(0, viewModelJoining);


          if (viewModelJoining != null) {
            // read viewModel.joining.get()
            viewModelJoiningGet = viewModelJoining.getValue();
          }


          // the button is enabled while the view model is not joining
          viewModelEnabledBooleanFalse = ViewDataBinding.safeUnbox(viewModelJoiningGet);
          // Example: a null isJoined value unboxes to false, so the button is enabled. TRUE
          // disables it.
          viewModelEnabledBooleanFalse = ViewDataBinding.safeUnbox(!viewModelEnabledBooleanFalse);
        }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      this.actionButton.setOnClickListener(androidViewViewOnClickListenerJoin);
    }
    if ((dirtyFlags & 0x7L) != 0) {
      this.actionButton.setEnabled(viewModelEnabledBooleanFalse);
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
      // 0x4 is in both masks, so it alone refreshes both the listener and the enabled state.
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override

  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    boolean returnValue = false;
    switch (localFieldId) {
      case 0 :
        returnValue = onChangeViewModelJoining((androidx.lifecycle.MutableLiveData) object, fieldId);
        break;
    }
    return returnValue;
  }
  private boolean onChangeViewModelJoining(androidx.lifecycle.MutableLiveData ViewModelJoining, int fieldId) {
    // Only field id 0 counts as a change. Returning true makes the base class request a rebind.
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
    // Only variable id 54 is accepted. Any other id returns false.
    if (54 == variableId) {
      setViewModel((PostListItemViewModel) variable);
    }
    else {
      variableSet = false;

    }
    return variableSet;
  }

  @Override
  public void setViewModel(PostListItemViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x2 triggers both the listener block and the enabled-state block, so the button is rebound
      // to the new model and its isJoined LiveData.
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(54);
    super.requestRebind();
  }
}
