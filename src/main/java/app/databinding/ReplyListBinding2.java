/*
 * Binds the reply list screen: a swipe-refresh layout around a recycler, a divider, and an
 * included reply entry bar with its own binding. Two LiveData values from ReplyListViewModel and
 * the included binding are observed as local fields 0 to 2. executeBindings re-reads the LiveData
 * whose bits are set, drives the divider and the refresh spinner, forwards the view model to the
 * included binding and runs that binding's pending work last. The refresh listener is a
 * SwipeRefreshDispatcher built around this binding, and this binding's onRefresh asks the view
 * model to show loading.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.intent.ViewBindings;
import app.listeners.SwipeRefreshDispatcher;

import io.society.R;
import io.society.ui.communities.post.viewmodels.ReplyListViewModel;
import io.society.miviVia.android.sdk.common.ListViewModel;

public class ReplyListBinding2 extends ReplyListBinding implements SwipeRefreshDispatcher.RefreshListener {
    /**
     * Five slots: the included reply entry bar sits in slot 3 under root slot 0, and slot 4 is the
     * recycler found by id.
     */
    public static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(5);
    public static final SparseIntArray viewIdIndexMap;
    /**
     * Bit 0x1 marks the isLoading3 LiveData, 0x2 the included binding, 0x4 the refreshing
     * LiveData, 0x8 a new view model and 0x10 a full invalidate. All bits start set until
     * invalidateAll runs.
     */
    public long dirtyFlags = -1L;
    public final View dividerView;
    public final SwipeRefreshLayout.OnRefreshListener refreshListener;

    static {
        ReplyListBinding2.includedLayouts.setIncludes(0, new String[] { "reply_entry_bar" },
                new int[] { 3 }, new int[] { R.layout.reply_entry_bar });
        viewIdIndexMap = new SparseIntArray();
        ReplyListBinding2.viewIdIndexMap.put(R.id.mainListRecycler, 4);
    }

    public ReplyListBinding2(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, ReplyListBinding2.includedLayouts, ReplyListBinding2.viewIdIndexMap));
    }

    // Takes the views mapped once by mapBindings
    private ReplyListBinding2(DataBindingComponent dataBindingComponent, View view, Object[] boundViews) {
        // Three local fields: the two LiveData values and the included binding.
        super(dataBindingComponent, view, 3,
                (InputFormBinding) boundViews[3],
                (RecyclerView) boundViews[4],
                (SwipeRefreshLayout) boundViews[1]);

        ViewDataBinding includedLayout = this.includedLayout;
        if (includedLayout != null) {
            // Links the included binding to this one, so its rebind requests go through this
            // binding.
            setContainedBinding(includedLayout);
        }

        this.replyRefreshLayout.setTag(null);
        ((ConstraintLayout) boundViews[0]).setTag(null);
        this.dividerView = (View) boundViews[2];
        this.dividerView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Created once; it is attached only when the full-invalidate bit 0x10 is set, which
        // happens through invalidateAll.
        this.refreshListener = new SwipeRefreshDispatcher(this, 1);
        this.invalidateAll();
    }

    @Override
    public void setViewModel(final ReplyListViewModel replyListViewModel) {
        this.viewModel = replyListViewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(56);
        requestRebind();
    }

    @Override
    public final void onRefresh(final int n) {
        final ListViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.showLoading();
        }
    }

    @Override
    public boolean onFieldChange(final int n, final Object o, final int n2) {
        boolean b = false;
        switch (n) {
            // Only a change reported with field id 0 marks a bit. Case 1 lets changes in the
            // included binding set 0x2, which is in no mask of executeBindings, so it only causes
            // a pass that ends in executeBindingsOn for the included layout.
            case 0: {
                final androidx.lifecycle.MutableLiveData hasConversation = (androidx.lifecycle.MutableLiveData) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x1L;
                        b = true;
                    }
                }
                return b;
            }
            case 1: {
                final InputFormBinding inputFormBinding = (InputFormBinding) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x2L;
                        b = true;
                    }
                }
                return b;
            }
            case 2: {
                final androidx.lifecycle.MutableLiveData refreshing = (androidx.lifecycle.MutableLiveData) o;
                if (n2 == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 0x4L;
                        b = true;
                    }
                }
                return b;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final ReplyListViewModel viewModel = this.viewModel;
        boolean refreshing = false;
        boolean hasConversation;
        // 0x1D covers every bit except the included binding's 0x2.
        if ((0x1DL & dirtyFlags) != 0x0L) {
            if ((dirtyFlags & 0x19L) != 0x0L) {
                LiveData conversationData;
                if (viewModel != null) {
                    conversationData = viewModel.isLoading3();
                } else {
                    conversationData = null;
                }
                // Registering the current LiveData, or null, moves observation to the bound view
                // model. A null or unset value unboxes to false, which hides the divider.
                this.updateLiveDataRegistration(0, conversationData);
                hasConversation = ViewDataBinding.safeUnbox(conversationData != null ? (Boolean) conversationData.getValue() : null);
            } else {
                hasConversation = false;
            }
            if ((dirtyFlags & 0x1CL) != 0x0L) {
                LiveData refreshingData;
                if (viewModel != null) {
                    refreshingData = viewModel.isRefreshing();
                } else {
                    refreshingData = null;
                }
                this.updateLiveDataRegistration(2, refreshingData);
                refreshing = ViewDataBinding.safeUnbox(refreshingData != null ? (Boolean) refreshingData.getValue() : null);
            }
        } else {
            hasConversation = false;
        }
        if ((0x18L & dirtyFlags) != 0x0L) {
            // The included entry bar receives the same view model on a view-model change or a full
            // invalidate.
            this.includedLayout.setViewModel(viewModel);
        }
        if ((0x10L & dirtyFlags) != 0x0L) {
            this.replyRefreshLayout.setOnRefreshListener(this.refreshListener);
        }
        if ((0x1CL & dirtyFlags) != 0x0L) {
            this.replyRefreshLayout.setRefreshing(refreshing);
        }
        if ((dirtyFlags & 0x19L) != 0x0L) {
            ViewBindings.setVisibleOrGone(dividerView, hasConversation);
        }
        // Runs the included binding's pending work in the same pass, after this layout's views are
        // set.
        executeBindingsOn(this.includedLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here.
        if (this.includedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 16L;
        }
        // Invalidating the included binding as well means a full rebind also refreshes the entry
        // bar.
        this.includedLayout.invalidateAll();
        this.requestRebind();
    }

    @Override
    public void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding needs the same owner for its own LiveData observation.
        this.includedLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(final int n, final Object o) {
        boolean b = true;
        if (56 == n) {
            this.setViewModel((ReplyListViewModel) o);
        } else {
            b = false;
        }
        return b;
    }
}
