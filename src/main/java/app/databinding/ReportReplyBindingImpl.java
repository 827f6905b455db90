/*
 * Binds a ReportReplyViewModel to a progress bar and to two included layouts' bindings. The view
 * model goes to both includes when it is set or on a full refresh, while its isSubmitting
 * LiveData, observed as local field 0, drives the progress bar's visibility. Each pass snapshots
 * and clears the dirty bits, updates what they cover and then always runs the included bindings.
 * hasPendingBindings, invalidateAll and setLifecycleOwner reach the children as well. The bits are
 * 0x1 for a LiveData change, 0x2 and 0x4 for included-binding changes, 0x8 for a new model and
 * 0x10 for a full refresh.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import io.society.R;
import io.society.ui.communities.post.viewmodels.ReportReplyViewModel;

import app.intent.ViewBindings;

public class ReportReplyBindingImpl extends ReportReplyBinding {
    public static final IncludedLayouts includedLayouts;
    public static final SparseIntArray viewIdIndex;
    public long dirtyFlags;

    static {
        // Six slots in all. Slot 2, a ConstraintLayout, hosts the includes: active_reply_layout in
        // slot 3 and report_form in slot 4, each mapped to its own binding. Slot 5 is svReport,
        // found by id.
        includedLayouts = new IncludedLayouts(6);
        includedLayouts.setIncludes(2,
                new String[] { "active_reply_layout", "report_form" },
                new int[] { 3, 4 },
                new int[] { R.layout.active_reply_layout, R.layout.report_form });
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.svReport, 5);
    }

    public ReportReplyBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdIndex));
    }

    // Views are mapped once and handed on, so the included layouts are bound only a single time
    private ReportReplyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed local fields: 0 is the isSubmitting LiveData, 1 is bodyLayout and 2 is
        // reportFormBinding, matching the cases in onFieldChange.
        super(bindingComponent, root, 3, (ExpandableTextLayoutBinding) bindings[3],
                (LinearProgressIndicator) bindings[1],
                (PostCreationBinding) bindings[4],
                (ScrollView) bindings[5]);
        this.dirtyFlags = -1;
        // Marks this binding as the include's container, so the include's rebind requests go
        // through this binding.
        setContainedBinding(this.bodyLayout);
        ((ConstraintLayout) bindings[0]).setTag(null);
        ((ConstraintLayout) bindings[2]).setTag(null);
        this.progressBar.setTag(null);
        setContainedBinding(this.reportFormBinding);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean viewModelRequestIsActiveBoolean = false;
        ReportReplyViewModel viewModel = this.reportReplyViewModel;
        // 0x19 covers a LiveData change (0x1), a new model (0x8) and a full refresh (0x10); with
        // no model or no value, safeUnbox yields false, so false is passed to setVisibleOrGone.
        if ((dirtyFlags & 0x19L) != 0) {
            LiveData<Boolean> viewModelRequestIsActive = null;
            if (viewModel != null) {
                viewModelRequestIsActive = viewModel.isSubmitting();
            }
            // Re-registers field 0 on each such pass, so the observer follows the current model's
            // LiveData and a null model drops the old registration.
            updateLiveDataRegistration(0, viewModelRequestIsActive);
            Boolean viewModelRequestIsActiveGetValue = null;
            if (viewModelRequestIsActive != null) {
                viewModelRequestIsActiveGetValue = viewModelRequestIsActive.getValue();
            }
            viewModelRequestIsActiveBoolean = ViewDataBinding.safeUnbox(viewModelRequestIsActiveGetValue);
        }
        // 0x18 leaves out 0x1. For example, when isSubmitting emits true, onFieldChange sets 0x1;
        // 0x1 & 0x18 is zero and 0x1 & 0x19 is not, so only the progress bar changes and the
        // includes are not handed the model again.
        if ((dirtyFlags & 0x18L) != 0) {
            this.bodyLayout.setViewModel(viewModel);
            // Both includes receive the same model object.
            this.reportFormBinding.setPostItem(viewModel);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            ViewBindings.setVisibleOrGone(this.progressBar, viewModelRequestIsActiveBoolean);
        }
        // These calls run on every pass, whatever the bits, so changes pending inside the includes
        // are flushed together with this binding's own.
        executeBindingsOn(this.bodyLayout);
        executeBindingsOn(this.reportFormBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // The children are checked too, because their work is executed from this binding's
        // executeBindings.
        if (this.bodyLayout.hasPendingBindings()) {
            return true;
        }
        if (this.reportFormBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the mask with 0x10, which passes both 0x19 and 0x18; the includes are
            // invalidated before the rebind request, so the coming pass redraws them fully as
            // well.
            this.dirtyFlags = 0x10;
        }
        this.bodyLayout.invalidateAll();
        this.reportFormBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // LiveData inside the includes needs an owner to be observed, so the same owner is passed
        // down to them.
        super.setLifecycleOwner(lifecycleOwner);
        this.bodyLayout.setLifecycleOwner(lifecycleOwner);
        this.reportFormBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        // 67 is the only accepted id; any other id returns false.
        if (67 == variableId) {
            setReportReplyViewModel((ReportReplyViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setReportReplyViewModel(ReportReplyViewModel ReportReplyViewModel) {
        this.reportReplyViewModel = ReportReplyViewModel;
        synchronized (this) {
            // 0x8 is in both masks, so a new model reaches the includes and re-registers the
            // LiveData.
            this.dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(67);
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Field 0 is the LiveData, and fields 1 and 2 are the included bindings.
        switch (localFieldId) {
            case 0:
                return onChangeReportReplyViewModelRequestIsActive((androidx.lifecycle.MutableLiveData) observable, fieldId);
            case 1:
                return onChangeBodyLayout((ExpandableTextLayoutBinding) observable, fieldId);
            case 2:
                return onChangeReportContainer((PostCreationBinding) observable, fieldId);
        }
        return false;
    }

    // Field id 0 means that the observable as a whole changed
    private boolean onChangeReportReplyViewModelRequestIsActive(androidx.lifecycle.MutableLiveData ReportReplyViewModelRequestIsActive, int fieldId) {
        boolean refreshRequired = false;
        // Only fieldId 0, a whole-value change, marks the progress bar stale; other ids return
        // false and request no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            refreshRequired = true;
        }
        return refreshRequired;
    }

    private boolean onChangeBodyLayout(ExpandableTextLayoutBinding BodyLayout, int fieldId) {
        boolean refreshRequired = false;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            refreshRequired = true;
        }
        return refreshRequired;
    }

    private boolean onChangeReportContainer(PostCreationBinding ReportContainer, int fieldId) {
        boolean refreshRequired = false;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            refreshRequired = true;
        }
        return refreshRequired;
    }

}
