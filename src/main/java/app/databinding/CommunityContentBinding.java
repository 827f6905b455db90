/*
 * Binds a community content screen to a CommunityContentListViewModel. The constructor maps eight
 * views and included layouts, wires three included bindings and a swipe-refresh callback, then
 * marks everything dirty. Observable sources on the view model report through onFieldChange, which
 * sets one bit per slot in mDirtyFlags; setViewModel adds the 0x80 bit and invalidateAll sets the
 * 0x100 bit. executeBindings takes and clears those bits, re-reads and re-registers only the
 * sources whose masks are hit, and updates the compose button, list and refresh layout. It then
 * pushes the view model into the included bindings and runs them, while swipe refreshes come back
 * through onRefresh.
 */
package app.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.action.UiEvent;
import app.communities.content.CommunityContentClickHandler;
import app.content.ViewUtilsKt;
import kotlinx.coroutines.flow.StateFlow;
import app.intent.ViewBindings;
import io.society.R;
import io.society.ui.communities.viewmodels.CommunityContentListViewModel;
import io.society.miviVia.android.sdk.common.ListViewModel;
import app.listeners.SwipeRefreshDispatcher;
import app.subscription.SubscriptionClicks;

public class CommunityContentBinding extends CommunityContentListBinding implements SwipeRefreshDispatcher.RefreshListener  {

    /**
     * The first argument of each setIncludes call is the index of the view that contains the
     * includes. The bottom sheet inside view 0 lands at bindings[7], and the empty-list and
     * support-banner layouts inside view 1 land at bindings[5] and bindings[6]. 8 is the total
     * number of binding slots.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"bottom_sheet_list"},
            new int[] {7},
            new int[] {R.layout.bottom_sheet_list});
        sIncludes.setIncludes(1, 
            new String[] {"list_empty", "view_support_banner"},
            new int[] {5, 6},
            new int[] {R.layout.list_empty,
                R.layout.view_support_banner});
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x100 before
     * any binding runs. The bits are 0x1 subscribed state, 0x2 connection header, 0x4 empty state,
     * 0x8 loading, 0x10 entry bar, 0x20 create-button flag, 0x40 UI state, 0x80 view model and
     * 0x100 full rebind.
     */
    public long mDirtyFlags = -1L;
    // views
    public final BottomSheetListBinding bottomSheetBinding;
    // listeners
    public final SwipeRefreshLayout.OnRefreshListener mCallback1;

    /**
     * mapBindings walks the layout once and fills an eight-slot array with the tagged views and
     * included bindings, which the private constructor then casts into fields.
     */
    public CommunityContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, null));
    }

    private CommunityContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable slots, matching cases 0 to 6 in onFieldChange. The array
        // indices fix which view becomes which field, so they must stay in step with sIncludes and
        // the layout.
        super(bindingComponent, root, 7
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (CardBindingBase) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (ConnectionItemBinding) bindings[6]
            );
        // Clears the tag that mapBindings matched on, leaving the view with no binding marker; the
        // same is done for each mapped view below.
        this.contentRoot.setTag(null);
        // included bindings point back to this container
        if (this.entryBar != null) {
            // Marks the include as contained in this binding, so a rebind it requests is routed
            // through this binding.
            setContainedBinding(this.entryBar);
        }
        this.composeButton.setTag(null);
        this.contentRecycler.setTag(null);
        this.refreshLayout.setTag(null);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        // The bottom sheet is not passed to super, so this class keeps it in its own field.
        this.bottomSheetBinding = (BottomSheetListBinding) bindings[7];
        if (this.bottomSheetBinding != null) {
            setContainedBinding(this.bottomSheetBinding);
        }
        if (this.connectionHeader != null) {
            setContainedBinding(this.connectionHeader);
        }
        // Lets the binding be looked up from the root view later.
        root.setTag(R.id.dataBinding, this);
        // Built once with this binding as its RefreshListener and the id 1; it is installed on the
        // refresh layout during the first full rebind.
        mCallback1 = new SwipeRefreshDispatcher(this, 1);
        // Sets the full-rebind bit so the first executeBindings reads every source.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough here because 0x100 is part of every mask in
                // executeBindings, so it forces each block to run.
                mDirtyFlags = 0x100L;
        }
        // The includes keep their own dirty flags, so each has to be invalidated separately.
        entryBar.invalidateAll();
        connectionHeader.invalidateAll();
        bottomSheetBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any include also counts, because executeBindings runs the includes at
        // its end.
        if (entryBar.hasPendingBindings()) {
            return true;
        }
        if (connectionHeader.hasPendingBindings()) {
            return true;
        }
        if (bottomSheetBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 10 is the variable id for viewModel. Any other id returns false, so the caller knows
        // this layout has no such variable. A value of the wrong type fails at the cast.
        if (10 == variableId) {
            setViewModel((io.society.ui.communities.viewmodels.CommunityContentListViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable io.society.ui.communities.viewmodels.CommunityContentListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x80 re-runs every block that reads from the view model, since each mask below
            // contains it.
            mDirtyFlags |= 0x80L;
        }
        // Tells observers of this binding that variable 10 changed.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each include gets the same owner, so its observable sources follow the same lifecycle as
        // this binding's.
        entryBar.setLifecycleOwner(lifecycleOwner);
        connectionHeader.setLifecycleOwner(lifecycleOwner);
        bottomSheetBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 1 and 4 are the included bindings and slot 6 is a StateFlow. The rest are
        // LiveData. Only field id 0 marks a bit dirty.
        switch (localFieldId) {
            // A true return asks ViewDataBinding to schedule a rebind; any slot outside 0 to 6
            // falls through to false.
            case 0 :
                return onChangeViewModelSubscribedState((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                // No mask in executeBindings tests 0x2 or 0x10. A change reported by either
                // include therefore only schedules a rebind, and the include's own work then runs
                // through executeBindingsOn.
                return onChangeConnectionHeader((ConnectionItemBinding) object, fieldId);
            case 2 :
                return onChangeViewModelEmptyState((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3 :
                return onChangeViewModelIsLoading((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 4 :
                return onChangeEntryBar((CardBindingBase) object, fieldId);
            case 5 :
                return onChangeViewModelShowContentCreateButton((androidx.lifecycle.LiveData) object, fieldId);
            case 6 :
                return onChangeViewModelUiState((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSubscribedState(androidx.lifecycle.MutableLiveData ViewModelSubscribedState, int fieldId) {
        // Any other field id leaves the flags untouched and reports no change.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConnectionHeader(ConnectionItemBinding ConnectionHeader, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEmptyState(androidx.lifecycle.MutableLiveData ViewModelEmptyState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(androidx.lifecycle.MutableLiveData ViewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEntryBar(CardBindingBase EntryBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowContentCreateButton(androidx.lifecycle.LiveData ViewModelShowContentCreateButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUiState(StateFlow ViewModelUiState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits and is bound on the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelSubscribedStateBoolean = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelEmptyState = null;
        java.lang.Boolean viewModelEmptyStateBoolean = null;
        java.lang.Boolean viewModelIsLoadingBoolean = null;
        java.lang.Boolean viewModelShowContentCreateButtonBoolean = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelEmptyStateGetValue = false;
        boolean viewModelEmptyStateAndroidxDatabindingViewDataBindingSafeUnboxViewModelEmptyStateGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelShowContentCreateButton = null;
        UiEvent viewModelUiStateGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSubscribedState = null;
        io.society.ui.communities.viewmodels.CommunityContentListViewModel viewModel = this.viewModel;
        CommunityContentClickHandler viewModelClickHandler = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsLoading = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelShowContentCreateButtonGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelSubscribedStateGetValue = false;
        StateFlow<? extends UiEvent> viewModelUiState = null;

        // 0x1ed is the union of the masks read below. It omits 0x2 and 0x10, which have no blocks.
        if ((dirtyFlags & 0x1edL) != 0) {


                // Each block runs when its own source bit, the view-model bit 0x80 or the
                // full-rebind bit 0x100 is set; 0x181, for example, is 0x100 | 0x80 | 0x1.
                if ((dirtyFlags & 0x181L) != 0) {
                        if (viewModel != null) {
                            viewModelSubscribedState = viewModel.subscribedState;
                            // A new click handler is made on each pass through this block, and it
                            // stays null when there is no view model.
                            viewModelClickHandler = new CommunityContentClickHandler(viewModel);
                        }
                        // Re-registering slot 0 moves observation to the current LiveData. With a
                        // null view model the slot is registered with null, which drops the
                        // earlier observer.
                        updateLiveDataRegistration(0, viewModelSubscribedState);


                        if (viewModelSubscribedState != null) {
                            viewModelSubscribedStateBoolean = viewModelSubscribedState.getValue();
                        }


                        // safeUnbox turns a null Boolean into false, so an absent source or an
                        // unset value binds as false.
                        androidxDatabindingViewDataBindingSafeUnboxViewModelSubscribedStateGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSubscribedStateBoolean);
                }
                if ((dirtyFlags & 0x184L) != 0) {
                        if (viewModel != null) {
                            // The empty state comes from the isLoading5() call rather than a
                            // field, and its value is negated below.
                            viewModelEmptyState = viewModel.isLoading5();
                        }
                        updateLiveDataRegistration(2, viewModelEmptyState);


                        if (viewModelEmptyState != null) {
                            viewModelEmptyStateBoolean = viewModelEmptyState.getValue();
                        }


                        androidxDatabindingViewDataBindingSafeUnboxViewModelEmptyStateGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEmptyStateBoolean);


                        // For example, an empty-state value of true unboxes to true and is negated
                        // to false, and false is what the recycler receives in the 0x184 block
                        // below.
                        viewModelEmptyStateAndroidxDatabindingViewDataBindingSafeUnboxViewModelEmptyStateGetValue = !androidxDatabindingViewDataBindingSafeUnboxViewModelEmptyStateGetValue;
                }
                if ((dirtyFlags & 0x188L) != 0) {
                        if (viewModel != null) {
                            viewModelIsLoading = viewModel.isLoading;
                        }
                        updateLiveDataRegistration(3, viewModelIsLoading);


                        if (viewModelIsLoading != null) {
                            viewModelIsLoadingBoolean = viewModelIsLoading.getValue();
                        }


                        androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoadingBoolean);
                }
                if ((dirtyFlags & 0x1a0L) != 0) {
                        if (viewModel != null) {
                            viewModelShowContentCreateButton = viewModel.showContentCreateButton;
                        }
                        updateLiveDataRegistration(5, viewModelShowContentCreateButton);


                        if (viewModelShowContentCreateButton != null) {
                            viewModelShowContentCreateButtonBoolean = viewModelShowContentCreateButton.getValue();
                        }


                        androidxDatabindingViewDataBindingSafeUnboxViewModelShowContentCreateButtonGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowContentCreateButtonBoolean);
                }
                if ((dirtyFlags & 0x1c0L) != 0) {
                        if (viewModel != null) {
                            viewModelUiState = viewModel.uiState;
                        }
                        // The StateFlow is registered through the Kotlin helper rather than
                        // updateLiveDataRegistration, and its changes come back as slot 6.
                        androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 6, viewModelUiState);


                        if (viewModelUiState != null) {
                            // Unlike the LiveData values this one is not unboxed, so it stays null
                            // when there is no view model.
                            viewModelUiStateGetValue = viewModelUiState.getValue();
                        }
                }
        }
        if ((dirtyFlags & 0x180L) != 0) {
            // The includes receive the view model only when it changes or on a full rebind. This
            // happens before executeBindingsOn below, so they bind against the new value in the
            // same pass.
            this.entryBar.setViewModel(viewModel);
            this.connectionHeader.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            FloatingActionButton fab = this.composeButton;
            // A null or false create-button flag unboxes to false and hides the button.
            if (androidxDatabindingViewDataBindingSafeUnboxViewModelShowContentCreateButtonGetValue) {
                fab.show();
            } else {
                fab.hide();
            }
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            // The same button's enabled state follows the UI state value, which may be null.
            ViewUtilsKt.setEnabledState(this.composeButton, viewModelUiStateGetValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // The compose button's click binding uses both the subscribed flag and the handler
            // made above, and both are recomputed under the same 0x181 mask.
            SubscriptionClicks.bindClickListener(this.composeButton, androidxDatabindingViewDataBindingSafeUnboxViewModelSubscribedStateGetValue, viewModelClickHandler);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            ViewBindings.setVisibleOrGone(this.contentRecycler, viewModelEmptyStateAndroidxDatabindingViewDataBindingSafeUnboxViewModelEmptyStateGetValue);
        }
        // Only the full-rebind bit installs the refresh listener, so it is set once per
        // invalidateAll rather than on each view-model change.
        if ((dirtyFlags & 0x100L) != 0) {
            this.refreshLayout.setOnRefreshListener(mCallback1);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            // A loading value of true shows the refresh indicator, while a null LiveData or a null
            // value unboxes to false and stops it.
            this.refreshLayout.setRefreshing(androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue);
        }
        // Runs any pending bindings of the three includes after this binding has pushed its values
        // into them.
        executeBindingsOn(entryBar);
        executeBindingsOn(connectionHeader);
        executeBindingsOn(this.bottomSheetBinding);
    }
    // Listener Stub Implementations
    @Override
    public final void onRefresh(int arg0) {
        // localize variables for thread safety
        ListViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;



        // The int argument is not used; the refresh reaches the view model only when one is set.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // showLoading is called through the ListViewModel type, and the local copy keeps the
            // null check and the call on the same instance.
            viewModel.showLoading();
        }
    }
}
