/*
 * Abstract data-binding base for a card row. It keeps five views that a generated subclass hands
 * in, plus a ReplyStatusState slot. The subclass fills that slot through its setViewModel before
 * binding the views. The constructor passes the binding component, the root view and the
 * observable-slot count straight to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.reply.ReplyStatusState;

public abstract class CardItemBinding2 extends ViewDataBinding {

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView textSupport;

  public ReplyStatusState viewModel;

  public CardItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImage, ImageView badgeImage, ImageView iconImage, ConstraintLayout rootLayout,
      TextView textSupport) {
    // _localFieldCount sizes ViewDataBinding's table of observed sources, so it must match the
    // slot ids the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.badgeImage = badgeImage;
    this.iconImage = iconImage;
    this.rootLayout = rootLayout;
    this.textSupport = textSupport;
  }

  public abstract void setViewModel(ReplyStatusState viewModel);
}
