/*
 * Shows a PublicIcon's picture in an image view by passing its iconNumber to loadPublicIcon.
 * iconNumber is a plain field, not LiveData, so nothing is observed. The view changes only when
 * setVariable assigns a model (bit 0x1) or invalidateAll asks for a full refresh (bit 0x2).
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.content.ViewUtilsKt;
import app.icons.PublicIcon;
import io.society.R;

public class ImageBinding extends ImageStateBinding {

  public long dirtyFlags = -1L;

  public ImageBinding(DataBindingComponent bindingComponent, View root) {
    // Two slots are mapped: the root layout at 0 and the image view at 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, null));
  }

  private ImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No fields are observed, so the local field count is 0 and onFieldChange never reports a
    // change.
    super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[1]
    );
    this.rootLayout.setTag(null);
    this.imageView.setTag(null);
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
    long androidxDatabindingViewDataBindingSafeUnboxViewModelIconNumber = 0;
    app.icons.PublicIcon viewModel = this.viewModel;
    // 0x3 covers both bits, so a new model or a full refresh reloads the icon. With a null model
    // the number stays 0, and 0 is passed to loadPublicIcon.
    if ((dirtyFlags & 0x3L) != 0) {

      if (viewModel != null) {
        // read viewModel.iconNumber
        androidxDatabindingViewDataBindingSafeUnboxViewModelIconNumber = viewModel.iconNumber;
      }

      ViewUtilsKt.loadPublicIcon(this.imageView, androidxDatabindingViewDataBindingSafeUnboxViewModelIconNumber, null);
    }
  }

  @Override

  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only variable id 59 is accepted, and other ids return false. The model field is assigned
    // here directly, with no separate setter.
    if (59 == variableId) {
      this.viewModel = (PublicIcon) variable;
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(59);
      super.requestRebind();
    }
    else {
      variableSet = false;

    }
    return variableSet;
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
      // 0x2 alone is enough, because the only mask, 0x3, includes it.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override

  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;

  }}
