/*
 * Shows a fixed list of integer options as rows of a bottom sheet. onCreateViewHolder inflates one
 * data-bound row per holder and ties it to the given lifecycle owner. onBindViewHolder then wraps
 * the option at each position in a new BottomSheetListItemViewModel, binds it, and wires the row
 * label's click to a MultiActionClickListener built from this adapter and that view model. The row
 * count comes from the options list rather than from paged data.
 */
package app.bottomsheet;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import app.ui.MultiActionClickListener;

import io.society.R;
import io.society.ui.common.bottomsheet.viewmodels.BottomSheetListItemViewModel;

import java.util.List;

import app.paging.TypedEventedPagingAdapter;

import app.databinding.BottomSheetListItemBinding;

import app.binding.BindingViewHolder;
import kotlin.jvm.internal.Intrinsics;

public final class BottomSheetListAdapter extends TypedEventedPagingAdapter<BottomSheetListItemViewModel>
{
  /**
   * Rows count as the same item when their position fields match, and as unchanged when the two
   * view models are equal by equals, so an item at the same position with different content is
   * rebound in place.
   */
  public static final DiffUtil.ItemCallback<BottomSheetListItemViewModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<BottomSheetListItemViewModel>()
  {
    @Override
    public boolean areItemsTheSame(BottomSheetListItemViewModel oldVM, BottomSheetListItemViewModel newVM) {
      Intrinsics.checkNotNullParameter(oldVM, "oldItem");
      Intrinsics.checkNotNullParameter(newVM, "newItem");
      return oldVM.position == newVM.position;
    }


    @Override
    public boolean areContentsTheSame(BottomSheetListItemViewModel oldVM, BottomSheetListItemViewModel newVM) {
      Intrinsics.checkNotNullParameter(oldVM, "oldItem");
      Intrinsics.checkNotNullParameter(newVM, "newItem");
      return Intrinsics.areEqual(oldVM, newVM);
    }
  };

  /**
   * Option values in display order; the value at index i becomes row i.
   */
  public final List<Integer> options;
  public final LifecycleOwner lifecycleOwner;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    BindingViewHolder holder2 = (BindingViewHolder)holder;
    List<Integer> tmp = this.options;
    Intrinsics.checkNotNullParameter(holder2, "holder");
    // A new view model is built on every bind and replaces whatever the recycled holder carried
    // before.
    BottomSheetListItemViewModel vm = new BottomSheetListItemViewModel((tmp.get(position)).intValue());
    holder2.viewModel = vm;
    Intrinsics.checkNotNullParameter(vm, "data");
    ViewDataBinding binding = holder2.binding;
    Intrinsics.checkNotNullParameter(binding, "binding");
    // setVariable returns false when the inflated layout declares no variable with id 7; that case
    // becomes an exception instead of a silently blank row.
    if (!binding.setVariable(7, vm)) {
      throw new IllegalArgumentException("Binding not found for VariableID: 7");
    }
    ((BottomSheetListItemBinding) holder2.binding).label.setOnClickListener(new MultiActionClickListener(BottomSheetListAdapter.this, vm));
    // Applies the binding now instead of on the next frame, so a recycled row does not briefly
    // show the previous option.
    holder2.binding.executePendingBindings();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false because RecyclerView adds the row view to the parent itself.
    final ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_bottom_sheet_list, parent, false);
    Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, R.layo…heet_list, parent, false)");
    final BindingViewHolder holder = new BindingViewHolder(binding);
    // With a lifecycle owner set, LiveData used in the layout keeps updating the row while the
    // owner is active.
    binding.setLifecycleOwner(lifecycleOwner);
    return holder;
  }

  public BottomSheetListAdapter(List<Integer> options, LifecycleOwner lifecycleOwner) {
    super(BottomSheetListAdapter.DIFF_CALLBACK);
    Intrinsics.checkNotNullParameter(options, "options");
    this.options = options;
    this.lifecycleOwner = lifecycleOwner;
  }

  @Override
  public int getItemCount() {
    // The count comes from options, so every position passed to onBindViewHolder is a valid index
    // into it.
    return this.options.size();
  }
}
