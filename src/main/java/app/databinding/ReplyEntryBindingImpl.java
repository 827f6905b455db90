/*
 * Binds a CreateNestedReplyViewModel to a reply layout that holds two included bindings and an
 * active-reply container. setViewModel() sets 0x4, invalidateAll() sets 0x8, and a change in the
 * model's canPost LiveData sets 0x1 through onFieldChange(). executeBindings() clears the bits
 * under the lock, hands the model to both included bindings when the model changed or everything
 * was invalidated, shows or hides the active-reply view from canPost, and then flushes both
 * includes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;

import app.intent.ViewBindings;
import io.society.R;
import io.society.ui.communities.post.viewmodels.CreateNestedReplyViewModel;

public class ReplyEntryBindingImpl extends CreateNestedReplyBindingBase  {

    /**
     * Of the six binding slots, slot 4 holds the reply_entry_bar include and slot 3 the
     * active_reply_layout include, nested under the views in slots 0 and 1; the space view maps to
     * slot 5.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // 6 must equal the slot count passed to mapBindings() in the public constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"reply_entry_bar"},
                new int[]{4},
                new int[]{R.layout.reply_entry_bar});
        sIncludes.setIncludes(1, new String[]{"active_reply_layout"},
                new int[]{3},
                new int[]{R.layout.active_reply_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.space, 5);
    }
    // views
    public final View activeReplyRoot;
    public final ExpandableTextLayoutBinding replyEntryBarBinding;
    public long mDirtyFlags = -1L;

    public ReplyEntryBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings() fills the six slots once from the inflated tree, using both tables above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ReplyEntryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of local field ids, 0 and 1, that onFieldChange() dispatches.
        super(bindingComponent, root, 2
            , (InputFormBinding) bindings[4]
            , (Space) bindings[5]
            );
        // Makes this binding the container of each include, so their rebind requests are routed up
        // to this binding.
        if (this.replyEntryBar != null) {
            setContainedBinding(this.replyEntryBar);
        }
        ((ConstraintLayout) bindings[0]).setTag(null);
        ((ConstraintLayout) bindings[1]).setTag(null);
        // Slot 3 is the active_reply_layout include. It is updated alongside replyEntryBar in executeBindings(),
        // hasPendingBindings(), invalidateAll() and setLifecycleOwner().
        this.replyEntryBarBinding = (ExpandableTextLayoutBinding) bindings[3];
        if (this.replyEntryBarBinding != null) {
            setContainedBinding(this.replyEntryBarBinding);
        }
        // Slot 2 is the active-reply view whose visibility follows canPost.
        this.activeReplyRoot = (View) bindings[2];
        this.activeReplyRoot.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Called last, once every field is assigned, because the pass it schedules uses all of
        // them.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits under the lock the setters use, so a change during the pass is
        // kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // variables
        CreateNestedReplyViewModel viewModel = this.viewModel;
        // 0xd is 0x1 | 0x4 | 0x8: canPost is reread when its LiveData changes, the model changes
        // or everything is invalidated, but not for 0x2 alone.
        long canPostFlags = 0xdL & dirtyFlags;
        // values
        boolean canPost = false;

        if (canPostFlags != 0) {
            LiveData canPostData;
            if (viewModel != null) {
                canPostData = viewModel.canPost;
            } else {
                canPostData = null;
            }
            // With no model, registering null drops the earlier observer; canPost then unboxes to
            // false, and false is what reaches setVisibleOrGone().
            updateLiveDataRegistration(0, canPostData);
            canPost = ViewDataBinding.safeUnbox(canPostData != null ? (Boolean) canPostData.getValue() : null);
        }
        // 0xc leaves out 0x1, so a canPost change alone does not reassign the model on the
        // includes.
        if ((dirtyFlags & 0xcL) != 0) {
            this.replyEntryBar.setViewModel(viewModel);
            this.replyEntryBarBinding.setViewModel(viewModel);
        }
        if (canPostFlags != 0) {
            ViewBindings.setVisibleOrGone(this.activeReplyRoot, canPost);
        }
        // Both includes are flushed on every pass, which is the only work done when just 0x2 is
        // set.
        executeBindingsOn(this.replyEntryBarBinding);
        executeBindingsOn(this.replyEntryBar);

    }

    /**
     * Id 18 matches the only case in setVariable(). Bit 0x4 reruns both model-dependent blocks.
     */
    @Override
    public void setViewModel(CreateNestedReplyViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include counts as pending here, even when no local bit is set.
        if (replyEntryBarBinding.hasPendingBindings()) {
            return true;
        }
        if (replyEntryBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigns 0x8, which belongs to both masks in executeBindings(), so the next pass rebinds everything.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        // Both includes are invalidated as well, so the flush at the end of the next pass rebinds
        // them fully.
        replyEntryBarBinding.invalidateAll();
        replyEntryBar.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner goes to both includes so their LiveData follows the same lifecycle as this
        // binding.
        replyEntryBarBinding.setLifecycleOwner(lifecycleOwner);
        replyEntryBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 18 is handled; any other id returns false.
        switch(variableId) {
            case 18 :
                setViewModel((CreateNestedReplyViewModel) variable);
                return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 sets 0x1 and id 1 sets 0x2; returning true lets ViewDataBinding schedule a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return bodyViewModelCanPost((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return replyEntryBar((InputFormBinding) object, fieldId);
        }
        return false;
    }
    private boolean bodyViewModelCanPost(MutableLiveData<Boolean> bodyViewModelCanPost, int fieldId) {
        // Only fieldId 0, the whole-object change reported for LiveData, marks canPost dirty.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean replyEntryBar(InputFormBinding replyEntryBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.canPost
        flag 1 (0x2L): replyEntryBar
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
