/*
 * Binds the community list screen to a CommunityListViewModel. Three of its LiveData values drive
 * the floating button's visibility, enabled state and click handler, and the swipe-refresh
 * spinner; the view model is also handed down to the included empty-state layout. Setters and
 * LiveData callbacks only set bits in mDirtyFlags and request a rebind; executeBindings then
 * copies and clears those bits and updates just the views whose masks overlap them. A pull to
 * refresh returns through SwipeRefreshDispatcher into onRefresh. LiveData is only observed once a
 * lifecycle owner is set, and that owner is forwarded to the include.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.community.BillingClickListener;
import app.listeners.SwipeRefreshDispatcher;
import app.subscription.SubscriptionClicks;
import io.society.R;
import io.society.ui.communities.communitylist.viewmodels.CommunityListViewModel;
import io.society.miviVia.android.sdk.common.ListViewModel;

public class CommunityListBinding2 extends CommunityListBinding implements SwipeRefreshDispatcher.RefreshListener {

	@Nullable
	public static final IncludedLayouts sIncludes;
	@Nullable
	public static final SparseIntArray sViewsWithIds;
	@Nullable
	public final SwipeRefreshLayout.OnRefreshListener refreshListener;
	/**
	 * Bits: 0x1 include change, 0x2 subscribedState, 0x4 canCreateRoot, 0x8 isLoading, 0x10 view
	 * model replaced, 0x20 full rebind. The -1 start value is overwritten by invalidateAll in the
	 * constructor.
	 */
	public long mDirtyFlags = -1L;

	static {
		// Slot 0, the root, includes list_empty, whose binding lands in slot 3 and becomes
		// listEmpty. The five slots are root, fab, swipeRefresh, the include, and the recycler
		// found by id at slot 4.
		sIncludes = new IncludedLayouts(5);
		sIncludes.setIncludes(0, new String[]{"list_empty"}, new int[]{3}, new int[]{R.layout.list_empty});
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.communityListRecycler, 4);
	}

	public CommunityListBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	private CommunityListBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 4, (RecyclerView) bindings[4], (CardBindingBase) bindings[3], (FloatingActionButton) bindings[1], (SwipeRefreshLayout) bindings[2]);
		setContainedBinding(this.listEmpty);
		fab.setTag(null);
		swipeRefresh.setTag(null);
		((ConstraintLayout) bindings[0]).setTag(null);
		root.setTag(R.id.dataBinding, this);
		// Callback id 1 comes back to onRefresh. The listener is attached to swipeRefresh only
		// when the 0x20 bit is processed, which the invalidateAll call below guarantees for the
		// first pass.
		refreshListener = new SwipeRefreshDispatcher(this, 1);
		invalidateAll();
	}


	@Override
	public void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
		BillingClickListener viewModelOnClickEventAndroidxLifecycleMutableLiveDataJavaLangBooleanAndroidxLifecycleMutableLiveDataJavaLangBoolean = null;
		boolean androidxDatabindingViewDataBindingSafeUnboxViewModelSubscribedState = false;
		CommunityListViewModel viewModel = this.viewModel;
		LiveData<Boolean> androidxDatabindingViewDataBindingSafeUnboxViewModelCanCreateRoot = null;
		boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading = false;
		boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading1 = false;
		boolean viewModelOnClickEventAndroidxLifecycleMutableLiveDataJavaLangBooleanAndroidxDatabindingViewDataBindingBoolean = false;
		LiveData viewModelSubscribedState = null;
		LiveData viewModelIsLoading = null;

		// 0x3e groups every bit that needs a value read from the view model; 0x1 alone, an include
		// change, reads nothing here.
		if ((dirtyFlags & 0x3eL) != 0) {


			// 0x32 covers subscribedState, a new view model, or a full rebind. A new
			// BillingClickListener is built on each such pass. With a null view model the slot 1
			// observer is cleared, and safeUnbox turns the missing value into false.
			if ((dirtyFlags & 0x32L) != 0) {
					if (viewModel != null) {
							viewModelOnClickEventAndroidxLifecycleMutableLiveDataJavaLangBooleanAndroidxLifecycleMutableLiveDataJavaLangBoolean = new BillingClickListener(viewModel);
						viewModelSubscribedState = viewModel.subscribedState;
					}
					updateLiveDataRegistration(1, viewModelSubscribedState);

				androidxDatabindingViewDataBindingSafeUnboxViewModelSubscribedState = ViewDataBinding.safeUnbox(viewModelSubscribedState != null ? (Boolean) viewModelSubscribedState.getValue() : null);
			}
			// 0x34 covers canCreateRoot, a new view model, or a full rebind; the unboxed value
			// chooses fab show or hide below, and null counts as hide.
			if ((dirtyFlags & 0x34L) != 0) {

					if (viewModel != null) {
						androidxDatabindingViewDataBindingSafeUnboxViewModelCanCreateRoot = viewModel.canCreateRoot;
					}
					updateLiveDataRegistration(2, androidxDatabindingViewDataBindingSafeUnboxViewModelCanCreateRoot);

				viewModelOnClickEventAndroidxLifecycleMutableLiveDataJavaLangBooleanAndroidxDatabindingViewDataBindingBoolean = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxViewModelCanCreateRoot != null ? androidxDatabindingViewDataBindingSafeUnboxViewModelCanCreateRoot.getValue() : null);
			}
			// isLoading is unboxed once for the spinner and negated for the button, so while
			// loading the fab is disabled and refreshing is on; null counts as not loading.
			// Example: an isLoading change alone sets 0x8, which passes 0x38 but not 0x32 or 0x34,
			// so only setEnabled and setRefreshing run.
			if ((dirtyFlags & 0x38L) != 0) {


					if (viewModel != null) {
						viewModelIsLoading = viewModel.isLoading;
					}
					updateLiveDataRegistration(3, viewModelIsLoading);


				androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading1 = ViewDataBinding.safeUnbox(viewModelIsLoading != null ? (Boolean) viewModelIsLoading.getValue() : null);
				androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading = ViewDataBinding.safeUnbox(!androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading1);
			}
		}
		// The include gets the view model only when it is replaced or on a full rebind, not on
		// LiveData changes.
		if ((dirtyFlags & 0x30L) != 0) {

			this.listEmpty.setViewModel(viewModel);
		}
		if ((dirtyFlags & 0x34L) != 0) {

			if (viewModelOnClickEventAndroidxLifecycleMutableLiveDataJavaLangBooleanAndroidxDatabindingViewDataBindingBoolean) {
				this.fab.show();
			} else {
				this.fab.hide();
			}
		}
		if ((dirtyFlags & 0x38L) != 0) {

			this.fab.setEnabled(androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading);
			this.swipeRefresh.setRefreshing(androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading1);
		}
		if ((dirtyFlags & 0x32L) != 0) {

			SubscriptionClicks.bindClickListener(this.fab, androidxDatabindingViewDataBindingSafeUnboxViewModelSubscribedState, viewModelOnClickEventAndroidxLifecycleMutableLiveDataJavaLangBooleanAndroidxLifecycleMutableLiveDataJavaLangBoolean);
		}
		if ((dirtyFlags & 0x20L) != 0) {

			this.swipeRefresh.setOnRefreshListener(refreshListener);
		}
		// Runs the include's own pending bindings after its view model was set above.
		executeBindingsOn(listEmpty);
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		if (listEmpty.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x20L;
		}
		this.listEmpty.invalidateAll();

		requestRebind();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Local ids 1 to 3 match the slots used with updateLiveDataRegistration in
		// executeBindings, and id 0 maps to the include. Each handler sets its bit only for field
		// id 0 and returns whether a rebind is needed.
		switch (localFieldId) {
			case 0 :
				return onChangeEmptyState((CardBindingBase) object, fieldId);
			case 1 :
				return onChangeViewModelSubscribedState((androidx.lifecycle.MutableLiveData) object, fieldId);
			case 2 :
				return onChangeViewModelCanCreateRoot((LiveData<Boolean>) object, fieldId);
			case 3 :
				return onChangeViewModelIsLoading((androidx.lifecycle.MutableLiveData) object, fieldId);
		}
		return false;
	}
	private boolean onChangeEmptyState(CardBindingBase EmptyState, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelSubscribedState(androidx.lifecycle.MutableLiveData ViewModelSubscribedState, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelCanCreateRoot(LiveData<Boolean> ViewModelCanCreateRoot, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x4L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelIsLoading(androidx.lifecycle.MutableLiveData ViewModelIsLoading, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x8L;
			}
			return true;
		}
		return false;
	}

	@Override
	public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		this.listEmpty.setLifecycleOwner(lifecycleOwner);
	}
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Variable id 13 is the view model, the same id that setViewModel notifies.
		if (13 == variableId) {
			setViewModel((CommunityListViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setViewModel(@Nullable CommunityListViewModel ViewModel) {
		this.viewModel = ViewModel;
		// Setting 0x10 is enough to re-read all three LiveData values and re-register their
		// observers on the new instance, because every read mask includes it.
		synchronized (this) {
			mDirtyFlags |= 0x10L;
		}
		notifyPropertyChanged(13);
		requestRebind();
	}

	@Override
	public final void onRefresh(int callbackId) {
		// With no view model the refresh gesture calls nothing; otherwise showLoading is called on
		// it as a ListViewModel.
		ListViewModel viewModel = this.viewModel;
		boolean viewModelNotNull = viewModel != null;
		if (viewModelNotNull) {

			viewModel.showLoading();
		}
	}
}
