/*
 * Abstract data-binding holder for one bottom-sheet list row, keeping the row's root layout and
 * its label TextView; the item view model sits in a public field that a concrete subclass assigns
 * when its variable is set.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.society.ui.common.bottomsheet.viewmodels.BottomSheetListItemViewModel;

public abstract class BottomSheetListItemBinding extends ViewDataBinding {

  public final ConstraintLayout root;

  public final TextView label;

  public BottomSheetListItemViewModel viewModel;

  public BottomSheetListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.label = label;
  }
}
