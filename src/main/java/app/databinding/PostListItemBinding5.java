/*
 * Binds a post list row made of four child bindings: the root includes view_join_post and
 * view_replies_disabled, and the content layout includes active_post_layout_promoted and
 * view_post_bottom_bar. The parent observes the view model's joined and replies-enabled LiveData.
 * Unjoined rows show the join view with their own background colour, and joined rows with replies
 * disabled show the replies-disabled view. setVariable, the observers and invalidateAll set bits
 * in dirtyFlags; executeBindings reads them, pushes the view model into every child, then runs
 * each child's pending bindings. Lifecycle owner, invalidation and pending checks are forwarded to
 * all four children.
 */
package app.databinding;

import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.intent.ViewBindings;
import io.society.R;
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;

public class PostListItemBinding5 extends PostListItemBinding4 {
    public static final ViewDataBinding.IncludedLayouts includedBindings;
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    public long dirtyFlags;

    static {
        viewIdToIndex.put(R.id.cardPostItem, 6);
        viewIdToIndex.put(R.id.shadowHodler, 7);
        // Eight slots: setIncludes places view_join_post and view_replies_disabled inside slot 0
        // (as slots 4 and 5), and active_post_layout_promoted and view_post_bottom_bar inside slot
        // 1 (as slots 2 and 3). The constructor casts these as the footer, image, header and
        // actions bindings.
        includedBindings = new ViewDataBinding.IncludedLayouts(8);
        includedBindings.setIncludes(0, new String[]{"view_join_post", "view_replies_disabled"}, new int[]{4, 5}, new int[]{R.layout.view_join_post, R.layout.view_replies_disabled});
        includedBindings.setIncludes(1, new String[]{"active_post_layout_promoted", "view_post_bottom_bar"}, new int[]{2, 3}, new int[]{R.layout.active_post_layout_promoted, R.layout.view_post_bottom_bar});
    }

    public PostListItemBinding5(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 8, includedBindings, viewIdToIndex));
    }

    private PostListItemBinding5(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Six local fields: 0, 1, 2 and 4 are the child bindings and 3 and 5 are the
        // replies-enabled and joined LiveData, as onFieldChange routes them.
        super(dataBindingComponent, view, 6, (ExpandableTextBinding) bindings[2], (CardView) bindings[6], (PostListItemBinding) bindings[4], (ConstraintLayout) bindings[0], (PostListItemImageBinding) bindings[5], (FrameLayout) bindings[7], (PostStatsBinding) bindings[3]);
        this.dirtyFlags = -1L;
        // Each child is attached with setContainedBinding so this binding becomes its container;
        // the null checks skip a child that was not found.
        if (this.headerBinding != null) {
            setContainedBinding(this.headerBinding);
        }
        if (this.footerBinding != null) {
            setContainedBinding(this.footerBinding);
        }
        this.contentLayout.setTag(null);
        ((ConstraintLayout) bindings[1]).setTag(null);
        if (this.imageBinding != null) {
            setContainedBinding(this.imageBinding);
        }
        if (this.actionsBinding != null) {
            setContainedBinding(this.actionsBinding);
        }
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        if (54 != variableId) {
            return false;
        }
        // Sets bit 64, which lies in masks 0xe8, 0xe0 and 0xc0, so a new view model re-reads both
        // LiveData, recolours the row and is passed to all four children.
        this.viewModel = (PostListItemViewModel) variable;
        synchronized (this) {
            this.dirtyFlags |= 64;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PostListItemViewModel viewModel = this.viewModel;
        boolean repliesDisabledVisible = false;
        boolean joined;
        int backgroundColor;
        boolean joinVisible;
        // Bits: 1, 2, 4 and 16 are child changes, 8 replies-enabled changed, 32 joined changed, 64
        // view model set, 128 full rebind; 256/512 and 1024/2048 are added here for the false/true
        // branches of joined. Mask 0xe8 is 8|32|64|128.
        if ((dirtyFlags & 0xe8L) != 0L) {
            LiveData joinedLive;
            if (viewModel != null) {
                joinedLive = viewModel.isJoined();
            } else {
                joinedLive = null;
            }
            updateLiveDataRegistration(5, joinedLive);
            // safeUnbox treats a null LiveData or null value as false, so a row with no joined
            // state counts as unjoined.
            joined = ViewDataBinding.safeUnbox(joinedLive != null ? (Boolean) joinedLive.getValue() : null);
            if ((dirtyFlags & 0xe0L) != 0L) {
                dirtyFlags |= joined ? 512L : 256L;
            }
            if ((dirtyFlags & 0xe8L) != 0L) {
                if (joined) {
                    // Bit 0x800 marks the joined branch, the only case in which replies-enabled is
                    // read and re-registered below.
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0xe0L) != 0L) {
                // Joined items use the background colour and the others use mivivia_grey. Mask
                // 0xe0 leaves out bit 8, because the replies state does not affect these values.
                backgroundColor = joined ? ViewDataBinding.getColorFromResource(this.contentLayout, R.color.background) : ViewDataBinding.getColorFromResource(this.contentLayout, R.color.mivivia_grey);
                // The join view is shown exactly when the row is not joined.
                joinVisible = ViewDataBinding.safeUnbox(!joined);
            } else {
                backgroundColor = 0;
                joinVisible = false;
            }
        } else {
            joined = false;
            backgroundColor = 0;
            joinVisible = false;
        }
        boolean repliesNotEnabled;
        if ((0x800L & dirtyFlags) != 0L) {
            LiveData repliesEnabledLive;
            if (viewModel != null) {
                repliesEnabledLive = viewModel.getRepliesEnabled();
            } else {
                repliesEnabledLive = null;
            }
            updateLiveDataRegistration(3, repliesEnabledLive);
            // A null LiveData or null value unboxes to false and so counts as replies disabled.
            repliesNotEnabled = !ViewDataBinding.safeUnbox(repliesEnabledLive != null ? (Boolean) repliesEnabledLive.getValue() : null);
        } else {
            repliesNotEnabled = false;
        }
        // Example: joined true and replies-enabled false give bit 0x800, repliesNotEnabled true
        // and a visible replies-disabled view; joined false leaves that view gone whatever
        // replies-enabled holds.
        long changed = 0xe8L & dirtyFlags;
        // The replies-disabled view is shown only when joinedLive is true and repliesEnabledLive is false
        if (changed != 0L && joined) {
            repliesDisabledVisible = repliesNotEnabled;
        }
        // Only a new view model or a full rebind (0xc0) pushes the view model into the children;
        // child-change bits 1, 2, 4 and 16 match none of the masks here, so such a pass only runs
        // the children's own bindings below.
        if ((0xc0L & dirtyFlags) != 0L) {
            this.headerBinding.setViewModel(viewModel);
            this.footerBinding.setViewModel(viewModel);
            this.imageBinding.setViewModel(viewModel);
            this.actionsBinding.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0xe0L) != 0L) {
            ViewBindings.setVisibleOrGone(this.footerBinding.getRoot(), joinVisible);
            this.contentLayout.setBackground(new ColorDrawable(backgroundColor));
        }
        if (changed != 0L) {
            ViewBindings.setVisibleOrGone(this.imageBinding.getRoot(), repliesDisabledVisible);
        }
        // Children run after the parent, so they bind against the view model just passed to them.
        executeBindingsOn(this.headerBinding);
        executeBindingsOn(this.actionsBinding);
        executeBindingsOn(this.footerBinding);
        executeBindingsOn(this.imageBinding);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Children are checked only when the parent's own flags are clear; any single pending
        // child makes the whole row pending.
        if (this.headerBinding.hasPendingBindings() || this.actionsBinding.hasPendingBindings() || this.footerBinding.hasPendingBindings() || this.imageBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 128 alone is enough since it lies in every mask; the children are invalidated
            // too so the whole row redraws.
            this.dirtyFlags = 128L;
        }
        this.headerBinding.invalidateAll();
        this.actionsBinding.invalidateAll();
        this.footerBinding.invalidateAll();
        this.imageBinding.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Forwarded so the children's LiveData observers follow the same lifecycle as the
        // parent's.
        super.setLifecycleOwner(lifecycleOwner);
        this.headerBinding.setLifecycleOwner(lifecycleOwner);
        this.actionsBinding.setLifecycleOwner(lifecycleOwner);
        this.footerBinding.setLifecycleOwner(lifecycleOwner);
        this.imageBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls (3 and 5) and the contained
        // child bindings; each handler marks its bit only for fieldId 0.
        switch (localFieldId) {
            case 0:
                return onChangeImageBinding((PostListItemImageBinding) object, fieldId);
            case 1:
                return onChangeActionsBinding((PostStatsBinding) object, fieldId);
            case 2:
                return onChangeFooterBinding((PostListItemBinding) object, fieldId);
            case 3:
                return onChangeViewModelRepliesEnabledLive((MutableLiveData) object, fieldId);
            case 4:
                return onChangeHeaderBinding((ExpandableTextBinding) object, fieldId);
            case 5:
                return onChangeViewModelJoinedLive((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Bit 1 is in none of the masks in executeBindings; it only makes the next pass run and
     * re-execute the children. Bits 2, 4 and 16 below act the same way.
     */
    private boolean onChangeImageBinding(PostListItemImageBinding imageBinding, int i2) {
        if (i2 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeActionsBinding(PostStatsBinding actionsBinding, int i2) {
        if (i2 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFooterBinding(PostListItemBinding footerBinding, int i2) {
        if (i2 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 8 is in mask 0xe8, so a replies-enabled change recomputes the joined branch and the
     * replies-disabled visibility.
     */
    private boolean onChangeViewModelRepliesEnabledLive(MutableLiveData<Boolean> viewModelRepliesEnabledLive, int i2) {
        if (i2 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeHeaderBinding(ExpandableTextBinding headerBinding, int i2) {
        if (i2 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 32 is in masks 0xe8 and 0xe0, so a joined change also recolours the row and toggles the
     * join view.
     */
    private boolean onChangeViewModelJoinedLive(MutableLiveData<Boolean> viewModelJoinedLive, int i2) {
        if (i2 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }
}
