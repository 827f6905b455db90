/*
 * Holds the views of a community content list screen (a card entry bar, a compose button, a
 * recycler inside a swipe-refresh layout and a nested connection-row binding) and declares the
 * view-model slot that a concrete subclass fills. Every view reference is final and assigned once
 * in the constructor. The view model stays mutable and reaches the views only through the
 * subclass's setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.society.ui.communities.viewmodels.CommunityContentListViewModel;

public abstract class CommunityContentListBinding extends ViewDataBinding {
    public final ConstraintLayout contentRoot;
    public final CardBindingBase entryBar;
    public final FloatingActionButton composeButton;
    public final RecyclerView contentRecycler;
    public final SwipeRefreshLayout refreshLayout;
    public final ConnectionItemBinding connectionHeader;

    protected CommunityContentListViewModel viewModel;


    /** Kotlin callers assign the variable through setter and read it through this getter. */

    public CommunityContentListViewModel getViewModel() {

        return viewModel;

    }

    /**
     * The third argument passes straight to ViewDataBinding, which takes it as the count of
     * observable local fields. The other arguments arrive already located in the inflated layout.
     */
    public CommunityContentListBinding(Object object, View view, int i,
            ConstraintLayout constraintLayout, CardBindingBase cardBindingBase, FloatingActionButton floatingActionButton,
            RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, ConnectionItemBinding connectionItemBinding) {
        super(object, view, i);
        this.contentRoot = constraintLayout;
        this.entryBar = cardBindingBase;
        this.composeButton = floatingActionButton;
        this.contentRecycler = recyclerView;
        this.refreshLayout = swipeRefreshLayout;
        this.connectionHeader = connectionItemBinding;
    }

    public abstract void setViewModel(CommunityContentListViewModel communityContentListViewModel);
}
