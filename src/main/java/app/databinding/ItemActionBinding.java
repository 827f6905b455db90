package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.model.NormeBexPayload;

/**
 * Base for a connection action row with a button, an icon and two titles. DEFAULT_VALUE is always
 * 0. viewModel is a public, non-final field with no setter declared here.
 */
public abstract class ItemActionBinding extends ViewDataBinding {

  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }

  @NonNull
  public final ImageButton connectionItemAction;

  @NonNull
  public final ImageView connectionItemActionIcon;

  @NonNull
  public final TextView connectionItemTitle;

  @NonNull
  public final TextView connectionItemTitle2;

  public NormeBexPayload viewModel;

  public ItemActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton connectionItemAction, ImageView connectionItemActionIcon,
      TextView connectionItemTitle, TextView connectionItemTitle2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectionItemAction = connectionItemAction;
    this.connectionItemActionIcon = connectionItemActionIcon;
    this.connectionItemTitle = connectionItemTitle;
    this.connectionItemTitle2 = connectionItemTitle2;
  }
}
