/*
 * Abstract base for the expandable text binding: the constructor keeps the root layout and three
 * text views, and the subclass binds them from the viewModel field through its setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.reply.ReplyListState;
import io.society.common.customviews.expandabletextview.ExpandableTextView;

public abstract class ExpandableTextLayoutBinding extends ViewDataBinding {
  /**
   * Written by the subclass's setViewModel and read by its executeBindings and expand listener.
   */
  public ReplyListState viewModel;
  public final ConstraintLayout rootLayout;
  public final TextView titleText;
  public final ExpandableTextView bodyText;
  public final TextView actionText;
  public ExpandableTextLayoutBinding(Object component, View root, int index,
      final ConstraintLayout rootLayout, final TextView titleText,
      final ExpandableTextView bodyText, final TextView actionText) {
    super(component, root, index);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.actionText = actionText;
  }
  public abstract void setViewModel(ReplyListState viewModel);

}
