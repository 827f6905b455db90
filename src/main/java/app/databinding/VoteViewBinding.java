/*
 * Concrete binding for a vote view: two text views show a ReplyListDetailState's header and footer
 * LiveData, and an included view_vote layout gets the same state through its own binding. Bits 0x1
 * and 0x4 mark header and footer changes, 0x2 the include, 0x8 a new state and 0x10 invalidateAll.
 * executeBindings snapshots them, refreshes only the matching text, hands the state on and then
 * runs the include.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import io.society.R;
import app.reply.ReplyListDetailState;

public class VoteViewBinding extends PostStatsBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        // Four slots: the root in 0, text views in 1 and 2, and the view_vote binding in 3 under
        // parent slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(
            0,
            new String[] {"view_vote"},
            new int[] {3},
            new int[] {R.layout.view_vote});
    }

    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x10.
     */
    public long mDirtyFlags = -1L;

    public VoteViewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, null));
    }

    private VoteViewBinding(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // Local field count 3 covers header (0), the include (1) and footer (2), matching
        // onFieldChange.
        super(
                bindingComponent,
                root,
                3,
                (TextView) bindings[1],
                (TextView) bindings[2],
                (CardItemBinding2) bindings[3]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.countText.setTag(null);
        this.labelText.setTag(null);
        // Makes this binding the container of the include, so the include's rebind requests go
        // through here.
        setContainedBinding(this.innerBinding);
        root.setTag(R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock so changes arriving during the pass set new bits
            // for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ReplyListDetailState vm = this.viewModel;
        String footer = null;
        String header;
        // 0x1d is the header, footer, state and invalidate bits; the include's 0x2 is not in it.
        if ((dirtyFlags & 0x1dL) != 0L) {
            // Example: after construction 0x10 plus setViewModel's 0x8 gives 0x18, which matches
            // both 0x19 and 0x1c, so both LiveData are read and registered.
            if ((dirtyFlags & 0x19L) != 0L) {
                LiveData headerData;
                if (vm != null) {
                    headerData = vm.getHeader2();
                } else {
                    headerData = null;
                }
                // Points slot 0's observer at the current header LiveData, or drops it when there
                // is no state.
                updateLiveDataRegistration(0, headerData);
                if (headerData != null) {
                    header = (String) headerData.getValue();
                } else {
                    header = null;
                }
            } else {
                header = null;
            }
            // Example: a later header change alone sets 0x1, which fails 0x1c, so the footer is
            // neither read nor written.
            if ((dirtyFlags & 0x1cL) != 0L) {
                LiveData footerData;
                if (vm != null) {
                    footerData = vm.getFooter();
                } else {
                    footerData = null;
                }
                updateLiveDataRegistration(2, footerData);
                if (footerData != null) {
                    footer = (String) footerData.getValue();
                }
            }
        } else {
            header = null;
        }

        // countText shows the footer and labelText the header. footer stays null when its
        // branch is skipped, but it is applied only under that same mask.
        if ((dirtyFlags & 0x1cL) != 0L) {
            TextViewBindingAdapter.setText(this.countText, footer);
        }
        if ((dirtyFlags & 0x19L) != 0L) {
            TextViewBindingAdapter.setText(this.labelText, header);
        }
        // Only a new state or invalidate reaches the include; header and footer changes do not
        // send it again.
        if ((dirtyFlags & 0x18L) != 0L) {
            innerBinding.setViewModel(vm);
        }
        // Runs the include's pending bindings, including the state just set.
        executeBindingsOn(this.innerBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        if (innerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment; 0x10 is in every mask, so one pass refreshes both texts and the
            // include's state.
            mDirtyFlags = 0x10L;
        }
        innerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(
            int localFieldId,
            Object object,
            int fieldId) {
        // The slot number picks the handler; a true return makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                {
                    return onChangeHeader((androidx.lifecycle.MutableLiveData) object, fieldId);
                }
            case 1 :
                {
                    return onChangeInnerBinding((CardItemBinding2) object, fieldId);
                }
            case 2 :
                {
                    return onChangeFooter((androidx.lifecycle.MutableLiveData) object, fieldId);
                }
        }
        return false;
    }

    private boolean onChangeHeader(androidx.lifecycle.MutableLiveData header, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInnerBinding(CardItemBinding2 binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x2 is tested by none of executeBindings' masks; it keeps hasPendingBindings
                // true until the next pass clears it.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFooter(androidx.lifecycle.MutableLiveData footer, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the include's LiveData follow the same owner.
        this.innerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variableValue) {
        boolean variableSet = true;
        // Only variable id 53 is accepted and routed through setViewModel; any other id returns
        // false.
        if (53 == variableId) {
            setViewModel((ReplyListDetailState) variableValue);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ReplyListDetailState ViewModel) {
        // Stores the state, sets 0x8, notifies property 53 and requests a rebind; the LiveData
        // observers are re-pointed in the next pass.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(53);
        requestRebind();
    }
}
