/*
 * Abstract binding base for a settings screen listing public icons. It holds a RecyclerView and a
 * SocietyToolbar, both non-null, and the PublicIconListViewModel is supplied through the
 * subclass's setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.society.customviews.SocietyToolbar;
import io.society.ui.settings.PublicIconListViewModel;

public abstract class PublicIconListBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SocietyToolbar toolbar;

  public PublicIconListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView list, SocietyToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(PublicIconListViewModel viewModel);
}
