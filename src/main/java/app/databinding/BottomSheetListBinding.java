/*
 * Abstract data-binding holder for a bottom-sheet list layout: the constructor receives the
 * inflated views, keeps the root ConstraintLayout and the RecyclerView as fields, and leaves
 * applying a BottomSheetListViewModel to the concrete subclass through setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.society.ui.common.bottomsheet.viewmodels.BottomSheetListViewModel;

public abstract class BottomSheetListBinding extends ViewDataBinding {

  public final ConstraintLayout root;

  public final RecyclerView recyclerView;

  public BottomSheetListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, ImageView imageView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.recyclerView = recyclerView;
  }

  public abstract void setViewModel(BottomSheetListViewModel viewModel);
}
