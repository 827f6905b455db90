package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.society.ui.communities.communitylist.viewmodels.CommunityListViewModel;

/**
 * Base for the community list screen. listEmpty is an included CardBindingBase rather than a plain
 * view, so its views are reached through that binding.
 */
public abstract class CommunityListBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final CardBindingBase listEmpty;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  protected CommunityListViewModel viewModel;


  /** Kotlin callers assign the variable through setter and read it through this getter. */

  public CommunityListViewModel getViewModel() {

      return viewModel;

  }

  public CommunityListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView list, CardBindingBase listEmpty, FloatingActionButton fab,
      SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.listEmpty = listEmpty;
    this.fab = fab;
    this.swipeRefresh = swipeRefresh;
  }

  public abstract void setViewModel(CommunityListViewModel viewModel);
}
