/*
 * Abstract binding for the reply list screen: a swipe-refresh layout around a RecyclerView of
 * replies, an included input form binding, and a ReplyListViewModel that subclasses set through
 * setViewModel and callers read through getViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.society.ui.communities.post.viewmodels.ReplyListViewModel;

public abstract class ReplyListBinding extends ViewDataBinding {
    protected ReplyListViewModel viewModel;

    /** Kotlin callers assign the variable through setter and read it through this getter. */
    public ReplyListViewModel getViewModel() {
        return viewModel;
    }
    /**
     * The included input form's own binding, so callers can reach its views through this one.
     */
    public final InputFormBinding includedLayout;
    public final RecyclerView replyList;
    public final SwipeRefreshLayout replyRefreshLayout;

    /** The reply list, as PostFragment names it. */
    public RecyclerView getPostList() {
        return replyList;
    }

    public abstract void setViewModel(ReplyListViewModel ViewModel);

    public ReplyListBinding(Object obj, View view, int i2, InputFormBinding includedLayout, RecyclerView replyList, SwipeRefreshLayout replyRefreshLayout) {
        super(obj, view, i2);
        this.includedLayout = includedLayout;
        this.replyList = replyList;
        this.replyRefreshLayout = replyRefreshLayout;
    }
}
