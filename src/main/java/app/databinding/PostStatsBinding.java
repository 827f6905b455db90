/*
 * Abstract data-binding holder for a post statistics block: it keeps a count TextView, a label
 * TextView and an included CardItemBinding2, and the subclass's setViewModel supplies the
 * ReplyListDetailState stored in viewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.reply.ReplyListDetailState;

public abstract class PostStatsBinding extends ViewDataBinding {

  public final TextView countText;

  public final TextView labelText;

  public final CardItemBinding2 innerBinding;

  public ReplyListDetailState viewModel;

  public PostStatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView countText, TextView labelText, CardItemBinding2 innerBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countText = countText;
    this.labelText = labelText;
    this.innerBinding = innerBinding;
  }

  public abstract void setViewModel(ReplyListDetailState viewModel);
}
