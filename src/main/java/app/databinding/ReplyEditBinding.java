/*
 * Binds the reply-editing screen, whose root includes an entry bar and an active-reply panel, each
 * with its own child binding. setViewModel stores the model, sets bit 4 and requests a rebind.
 * executeBindings then passes the model to both children, observes isSubmitVisible to show or hide
 * the active-reply view, and runs the children's pending bindings. Invalidation, the lifecycle
 * owner and pending-binding checks are forwarded to both children.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.intent.ViewBindings;
import io.society.R;
import io.society.ui.communities.post.viewmodels.EditReplyViewModel;

public class ReplyEditBinding extends EditReplyBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(6);
    public static final SparseIntArray indexedViews;
    /**
     * Bit 1 marks an isSubmitVisible change, bit 2 an entry bar change, bit 4 a new view model and
     * bit 8 a full invalidation.
     */
    public long dirtyFlags = -1L;
    public final ExpandableTextLayoutBinding activeReplyBinding;
    public final View activeReplyView;

    static {
        // The include under the root (slot 0) lands in slot 4 as the entry bar, and the include
        // under slot 1 lands in slot 3 as the active-reply binding. The space is slot 5 and the
        // active-reply view is slot 2.
        includedLayouts.setIncludes(0, new String[]{"reply_entry_bar"}, new int[]{4}, new int[]{R.layout.reply_entry_bar});
        includedLayouts.setIncludes(1, new String[]{"active_reply_layout"}, new int[]{3}, new int[]{R.layout.active_reply_layout});
        indexedViews = new SparseIntArray();
        indexedViews.put(R.id.space, 5);
    }

    public ReplyEditBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, includedLayouts, indexedViews));
    }

    private ReplyEditBinding(DataBindingComponent component, View view, Object[] bindings) {
        // The 2 reserves two observer slots: slot 0 for the isSubmitVisible LiveData and slot 1
        // for the entry bar.
        super(component, view, 2, (InputFormBinding) bindings[4], (Space) bindings[5]);
        setContainedBinding(this.entryBar);
        ((ConstraintLayout) bindings[0]).setTag(null);
        ((ConstraintLayout) bindings[1]).setTag(null);
        this.activeReplyBinding = (ExpandableTextLayoutBinding) bindings[3];
        setContainedBinding(this.activeReplyBinding);
        this.activeReplyView = (View) bindings[2];
        this.activeReplyView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        EditReplyViewModel viewModel = this.viewModel;
        // 0xd is bits 1, 4 and 8, so the visibility is recomputed when the LiveData fires, when
        // the model changes, or when everything is invalidated.
        long activeReplyFlags = 0xdL & dirtyFlags;
        boolean showActiveReply = false;
        if (activeReplyFlags != 0L) {
            Boolean value = null;
            LiveData data;
            if (viewModel != null) {
                data = viewModel.isSubmitVisible;
            } else {
                data = null;
            }
            // Re-registering slot 0 moves the observer to the new model's LiveData, or drops it
            // when the model is null. A null value unboxes to false, which hides the view.
            updateLiveDataRegistration(0, data);
            showActiveReply = ViewDataBinding.safeUnbox(data != null ? (Boolean) data.getValue() : value);
        }
        // Only a new model or a full invalidation (0xc) passes the model down; a LiveData change
        // alone leaves the children as they are.
        if ((dirtyFlags & 0xcL) != 0L) {
            this.entryBar.setViewModel(viewModel);
            this.activeReplyBinding.setViewModel(viewModel);
        }
        if (activeReplyFlags != 0L) {
            ViewBindings.setVisibleOrGone(this.activeReplyView, showActiveReply);
        }
        // The children run after this binding's own updates, so they see the model passed down
        // above within the same pass.
        executeBindingsOn(this.activeReplyBinding);
        executeBindingsOn(this.entryBar);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            InputFormBinding inputFormBinding = (InputFormBinding) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 2L;
                    changed = true;
                }
            }
            return changed;
        }
        androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) object;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.activeReplyBinding.hasPendingBindings()) {
            return true;
        }
        return this.entryBar.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting bit 8 alone discards any earlier bits; the children are invalidated too, so
            // all three bindings rebind together.
            this.dirtyFlags = 8L;
        }
        this.activeReplyBinding.invalidateAll();
        this.entryBar.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.activeReplyBinding.setLifecycleOwner(lifecycleOwner);
        this.entryBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        if (25 != i) {
            return false;
        }
        setViewModel((EditReplyViewModel) obj);
        return true;
    }

    @Override
    public void setViewModel(EditReplyViewModel editReplyViewModel) {
        this.viewModel = editReplyViewModel;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        notifyPropertyChanged(25);
        requestRebind();
    }
}
