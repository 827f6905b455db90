/*
 * Abstract binding base for a connection header row. It holds an action label, a subtitle and a
 * title icon that the generated subclass passes in, plus a ConnectionRequest slot. The constructor
 * forwards the component, the root and the slot count to ViewDataBinding before storing the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.devicedetail.flow.ConnectionRequest;

/**
 * Base for a connection header row. DEFAULT_VALUE is always 0. No setter is declared here, and
 * viewModel is a public, non-final field.
 */
public abstract class ItemHeaderBinding extends ViewDataBinding {

  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }

  @NonNull
  public final TextView connectionItemActionLabel;

  @NonNull
  public final TextView connectionItemSubtitle;

  @NonNull
  public final ImageView connectionItemTitleIcon;

  /**
   * Writing this field runs no code, so the assignment alone does not mark the binding dirty or
   * request a rebind.
   */
  public ConnectionRequest viewModel;

  public ItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView connectionItemActionLabel, TextView connectionItemSubtitle,
      ImageView connectionItemTitleIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectionItemActionLabel = connectionItemActionLabel;
    this.connectionItemSubtitle = connectionItemSubtitle;
    this.connectionItemTitleIcon = connectionItemTitleIcon;
  }
}
