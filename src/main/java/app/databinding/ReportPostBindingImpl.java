/*
 * Binds the report-post screen to a ReportPostViewModel. Setting the view model marks it dirty.
 * executeBindings then hands it to both included layouts, observes its isSubmitting LiveData to
 * drive the progress indicator, and finally runs the includes' own pending bindings. Invalidation,
 * pending checks and the lifecycle owner are all forwarded to both includes, so they rebind and
 * observe in step with this layout.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.intent.ViewBindings;
import io.society.R;
import io.society.ui.communities.communitylist.viewmodels.ReportPostViewModel;

public class ReportPostBindingImpl extends ReportPostBindingBase {

	@Nullable
	public static final IncludedLayouts sIncludes;
	@Nullable
	public static final SparseIntArray sViewsWithIds;
	/**
	 * Bits: 0x1 and 0x4 belong to the two included bindings, 0x2 to isSubmitting, 0x8 to a
	 * replaced view model and 0x10 to a full rebind. The -1 start value is overwritten by
	 * invalidateAll in the constructor.
	 */
	public long mDirtyFlags = -1L;

	static {
		// The layout at slot 2 includes report_form into slot 5, and the card at slot 3 includes
		// active_post_layout into slot 4. Slot 6 is the scroll view found by id, for seven slots
		// in all.
		sIncludes = new IncludedLayouts(7);
		sIncludes.setIncludes(2, new String[]{"report_form"}, new int[]{5}, new int[]{R.layout.report_form});
		sIncludes.setIncludes(3, new String[]{"active_post_layout"}, new int[]{4}, new int[]{R.layout.active_post_layout});
		sViewsWithIds = new SparseIntArray();
			sViewsWithIds.put(R.id.svReport, 6);
	}

	public ReportPostBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}

	private ReportPostBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 3, (PostDetailBindingBase) bindings[4], (CardView) bindings[3], (LinearProgressIndicator) bindings[1], (PostCreationBinding) bindings[5], (ScrollView) bindings[6]);
		// Marking the includes as contained bindings routes their rebind requests through this
		// binding.
		setContainedBinding(this.reportFormBinding);
		reportCard.setTag(null);
		((ConstraintLayout) bindings[0]).setTag(null);
		((ConstraintLayout) bindings[2]).setTag(null);
		progressIndicator.setTag(null);
		setContainedBinding(this.activePostBinding);
		root.setTag(R.id.dataBinding, this);
		invalidateAll();
	}


	@Override
	public void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
		LiveData viewModelIsSubmitting = null;
		ReportPostViewModel viewModel = this.reportPostViewModel;
		boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsSubmitting = false;
		// 0x1a covers an isSubmitting change, a new view model, or a full rebind. A null view
		// model clears the slot 1 observer, and safeUnbox then yields false.
		if ((dirtyFlags & 0x1aL) != 0) {


					if (viewModel != null) {
						// read viewModel.isSubmitting()
						viewModelIsSubmitting = viewModel.isSubmitting();
					}
					updateLiveDataRegistration(1, viewModelIsSubmitting);

						androidxDatabindingViewDataBindingSafeUnboxViewModelIsSubmitting = ViewDataBinding.safeUnbox(viewModelIsSubmitting != null ? (Boolean) viewModelIsSubmitting.getValue() : null);
			}
		// 0x18 means the includes receive the view model only when it is replaced or on a full
		// rebind.
		if ((dirtyFlags & 0x18L) != 0) {

			this.activePostBinding.setViewModel(viewModel);
			this.reportFormBinding.setPostItem(viewModel);
		}
		if ((dirtyFlags & 0x1aL) != 0) {

			// Example: isSubmitting emits true and sets 0x2. Since 0x2 & 0x1a is nonzero and 0x2 &
			// 0x18 is zero, only this call runs, and it receives true.
			ViewBindings.setVisibleOrInvisible(this.progressIndicator, androidxDatabindingViewDataBindingSafeUnboxViewModelIsSubmitting);
		}
		// The includes are run after they received the view model above, so their own pass already
		// sees it.
		executeBindingsOn(reportFormBinding);
		executeBindingsOn(activePostBinding);
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		// Pending work in either include counts as pending for this screen.
		if (reportFormBinding.hasPendingBindings()) {
			return true;
		}
		if (activePostBinding.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x10L;
		}
		// Invalidating both includes makes a full rebind reach every layout of the screen.
		this.reportFormBinding.invalidateAll();
		this.activePostBinding.invalidateAll();

		requestRebind();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Each handler sets its bit only for field id 0. Local id 1 is the isSubmitting LiveData
		// registered in executeBindings.
		switch (localFieldId) {
			case 0 :
				return onChangeReportForm((PostDetailBindingBase) object, fieldId);
			case 1 :
				return onChangeReportPostViewModelIsSubmitting((androidx.lifecycle.MutableLiveData) object, fieldId);
			case 2 :
				return onChangeActivePost((PostCreationBinding) object, fieldId);
		}
		return false;
	}
	private boolean onChangeReportForm(PostDetailBindingBase ReportForm, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeReportPostViewModelIsSubmitting(androidx.lifecycle.MutableLiveData ReportPostViewModelIsSubmitting, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeActivePost(PostCreationBinding ActivePost, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x4L;
			}
			return true;
		}
		return false;
	}

	@Override
	public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		// Forwarding the owner lets both includes observe their LiveData with the same lifecycle.
		this.reportFormBinding.setLifecycleOwner(lifecycleOwner);
		this.activePostBinding.setLifecycleOwner(lifecycleOwner);
	}
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Id 66 is the view model, the same id that setReportPostViewModel notifies.
		if (66 == variableId) {
			setReportPostViewModel((ReportPostViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setReportPostViewModel(@Nullable ReportPostViewModel ViewModel) {

		// No observer is registered for the view model object itself; its isSubmitting LiveData is
		// registered during the rebind that bit 0x8 triggers.
		this.reportPostViewModel = ViewModel;
		synchronized (this) {
			mDirtyFlags |= 0x8L;
		}
		notifyPropertyChanged(66);
		requestRebind();
	}

}
