/*
 * Binds one post list row built from five included layouts plus a card and a holder view. Three
 * Boolean LiveData on PostListItemViewModel — loading, joined and actions visible — toggle which
 * parts are shown. Setting the view model (id 54, bit 128) or calling invalidateAll (bit 256)
 * pushes the model into the included bindings, and LiveData changes arrive through onFieldChange
 * as bits 8, 16 and 64. executeBindings derives visibility from those values and then runs each
 * included binding's own pass. invalidateAll, hasPendingBindings and setLifecycleOwner fan out to
 * the same five children.
 */
package app.databinding;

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

import io.society.R;
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;

import app.intent.ViewBindings;

public class PostListItemBinding3
    extends PostListItemBinding2 {

    /**
     * Declares which layouts are included where: three inside the view at slot 0 (slots 2, 5, 6)
     * and two inside the view at slot 1 (slots 3, 4). mapBindings places their bindings in those
     * slots.
     */
    public static final IncludedLayouts includeLayouts;
    public static final SparseIntArray indexByViewId;
    static {
        // Nine slots: 0 and 1 hold the views that contain includes, 2 to 6 the included bindings,
        // and 7 and 8 the card and the shadowHodler view from indexByViewId.
        includeLayouts = new IncludedLayouts(9);
        includeLayouts.setIncludes(
            0,
            new String[] {
                "view_publishing_progress",
                "view_join_post",
                "list_empty"
            },
            new int[] {
                2,
                5,
                6
            },
            new int[] {
                R.layout.view_publishing_progress,
                R.layout.view_join_post,
                R.layout.list_empty
            }
        );
        includeLayouts.setIncludes(
            1,
            new String[] {
                "active_post_layout",
                "view_post_bottom_bar"
            },
            new int[] {
                3,
                4
            },
            new int[] {
                R.layout.active_post_layout,
                R.layout.view_post_bottom_bar
            }
        );
        indexByViewId = new SparseIntArray();
        indexByViewId.put(
            R.id.shadowHodler,
            8
        );
        indexByViewId.put(
            R.id.cardPostItem,
            7
        );
    }

    /**
     * Bits 1 to 64 are the seven observed slots of onFieldChange, 128 a new view model and 256 a
     * full invalidation. executeBindings adds 512 or 1024 only locally, for the joined result.
     */
    public long dirtyFlags = -1L;
    /**
     * Holds the binding of the view_publishing_progress include from slot 2.
     */
    public final LoadingBinding listEmptyBinding;

    public PostListItemBinding3(
        final DataBindingComponent component,
        final View view
    ) {
        this(
            component,
            view,
            ViewDataBinding.mapBindings(
                component,
                view,
                9,
                PostListItemBinding3.includeLayouts,
                PostListItemBinding3.indexByViewId
            )
        );
    }

    private PostListItemBinding3(
        final DataBindingComponent component,
        final View view,
        final Object[] bindings
    ) {
        // The 7 is the number of observed slots, matching cases 0 to 6 of onFieldChange.
        super(
            component,
            view,
            7,
            (PostListItemBinding) bindings[5],
            (CardView) bindings[7],
            (PostDetailBindingBase) bindings[3],
            (ConstraintLayout) bindings[0],
            (CardBindingBase) bindings[6],
            (FrameLayout) bindings[8],
            (PostStatsBinding) bindings[4]
        );
        // Each included binding is registered as contained, so its rebind requests go through this
        // binding.
        if (this.imageGallery != null) {
            setContainedBinding(this.imageGallery);
        }
        if (this.bottomBar != null) {
            setContainedBinding(this.bottomBar);
        }
        this.container.setTag(null);
        this.listEmptyBinding =
            (LoadingBinding) bindings[2];
        if (this.listEmptyBinding != null) {
            setContainedBinding(this.listEmptyBinding);
        }
        ((ConstraintLayout) bindings[1]).setTag(null);
        if (this.footer != null) {
            setContainedBinding(this.footer);
        }
        if (this.voteView != null) {
            setContainedBinding(this.voteView);
        }
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding's own flags are set or any of the five included bindings still
        // has work.
        synchronized(this) { if (this.dirtyFlags != 0) return true; }
        return this.listEmptyBinding.hasPendingBindings() ||
            this.imageGallery.hasPendingBindings() ||
            this.voteView.hasPendingBindings() ||
            this.bottomBar.hasPendingBindings() ||
            this.footer.hasPendingBindings();
    }

    public void invalidateAll() {
        // Sets only bit 256, which every mask built from the stored bits includes, and invalidates
        // each included binding so they rebind fully too.
        synchronized(this) { this.dirtyFlags = 256L; }
        this.listEmptyBinding.invalidateAll();
        this.imageGallery.invalidateAll();
        this.voteView.invalidateAll();
        this.bottomBar.invalidateAll();
        this.footer.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        // Included bindings need the owner to observe their own LiveData, so it is passed to all
        // five children after this binding.
        super.setLifecycleOwner(lifecycleOwner);
        this.listEmptyBinding.setLifecycleOwner(lifecycleOwner);
        this.imageGallery.setLifecycleOwner(lifecycleOwner);
        this.voteView.setLifecycleOwner(lifecycleOwner);
        this.bottomBar.setLifecycleOwner(lifecycleOwner);
        this.footer.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Slot n sets bit 1 << n when fieldId is 0 and returns true. A nonzero fieldId returns false
     * without marking anything, and unknown slots return false.
     */
    public boolean onFieldChange(
        final int localFieldId,
        final Object object,
        final int fieldId
    ) {
        boolean updateRegistered = true;
        switch (localFieldId) {
            case 0: {
                final PostStatsBinding voteViewBinding = (PostStatsBinding) object;
                if (fieldId == 0) {
                    synchronized(this) { this.dirtyFlags |= 1L; }
                } else {
                    updateRegistered = false;
                }
                return updateRegistered;
            }
            case 1: {
                final PostListItemBinding bottomBarBinding = (PostListItemBinding) object;
                if (fieldId == 0) {
                    synchronized(this) { this.dirtyFlags |= 2L; }
                } else {
                    updateRegistered = false;
                }
                return updateRegistered;
            }
            case 2: {
                final CardBindingBase footerBinding = (CardBindingBase) object;
                if (fieldId == 0) {
                    synchronized(this) { this.dirtyFlags |= 4L; }
                } else {
                    updateRegistered = false;
                }
                return updateRegistered;
            }
            case 3: {
                final MutableLiveData loadingLive = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized(this) { this.dirtyFlags |= 8L; }
                } else {
                    updateRegistered = false;
                }
                return updateRegistered;
            }
            case 4: {
                final MutableLiveData actionsVisibleLive = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized(this) { this.dirtyFlags |= 0x10L; }
                } else {
                    updateRegistered = false;
                }
                return updateRegistered;
            }
            case 5: {
                final PostDetailBindingBase imageGalleryBinding = (PostDetailBindingBase) object;
                if (fieldId == 0) {
                    synchronized(this) { this.dirtyFlags |= 0x20L; }
                } else {
                    updateRegistered = false;
                }
                return updateRegistered;
            }
            case 6: {
                final MutableLiveData joinedLive = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized(this) { this.dirtyFlags |= 0x40L; }
                } else {
                    updateRegistered = false;
                }
                return updateRegistered;
            }
            default:
                return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Takes and clears the bits under the lock, so changes made during this pass schedule
        // another one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final PostListItemViewModel viewModel = this.viewModel;
        boolean loadingLiveBoolean;
        boolean bindingJoined;
        boolean bottomBarVisible;
        // 0x1d8 covers loading (8), actions visible (16), joined (64), a new model (128) or an
        // invalidation (256).
        if ((dirtyFlags & 0x1d8L) != 0) {
            // Loading is re-read only for its own change, a new model or an invalidation (0x188);
            // a null value counts as false.
            if ((dirtyFlags & 0x188L) != 0) {
                LiveData<Boolean> loadingLive = null;
                if (viewModel != null) {
                    loadingLive = viewModel.getLoadingLive();
                }
                updateLiveDataRegistration(3, loadingLive);
                loadingLiveBoolean = ViewDataBinding.safeUnbox(
                    loadingLive != null ? loadingLive.getValue() : null
                );
            } else {
                loadingLiveBoolean = false;
            }

            // An actions-visible change (16) is in this mask too, because the footer needs the
            // joined value whenever actions visibility is recomputed.
            final long joinedDirtyFlags = dirtyFlags & 0x1d0L;
            if (joinedDirtyFlags != 0) {
                LiveData<Boolean> joinedLive = null;
                if (viewModel != null) {
                    joinedLive = viewModel.isJoined();
                }
                updateLiveDataRegistration(6, joinedLive);

                bindingJoined = ViewDataBinding.safeUnbox(
                    joinedLive != null ? joinedLive.getValue() : null
                );

                // Bit 1024 (joined) is what later allows actionsVisibleLive to be read; 512 marks
                // a post that is not joined.
                if (joinedDirtyFlags != 0) {
                    if (bindingJoined) {
                        dirtyFlags |= 1024L;
                    } else {
                        dirtyFlags |= 512L;
                    }
                }
                // The bottom bar's visibility is the inverse of joined, computed only under 0x1c0.
                // An actions-only change leaves it false and leaves the bottom bar untouched.
                bottomBarVisible = (dirtyFlags & 0x1c0L) != 0
                    ? ViewDataBinding.safeUnbox(Boolean.valueOf(!bindingJoined))
                    : false;
            } else {
                bindingJoined = false;
                bottomBarVisible = false;
            }
        } else {
            loadingLiveBoolean = false;
            bindingJoined = false;
            bottomBarVisible = false;
        }

        boolean bindingActionsVisible;
        // Actions visibility is read and observed only when this pass found the post joined.
        if ((dirtyFlags & 0x400L) != 0) {
            LiveData<Boolean> actionsVisibleLive = null;
            if (viewModel != null) {
                actionsVisibleLive = viewModel.getActionsVisibleLive();
            }

            updateLiveDataRegistration(4, actionsVisibleLive);

            bindingActionsVisible =
                ViewDataBinding.safeUnbox(
                    actionsVisibleLive != null ? actionsVisibleLive.getValue() : null
                );
        } else {
            bindingActionsVisible = false;
        }

        // Worked case on a new model: joined and actions visible both true give footerVisible true
        // and bottomBarVisible false. With joined false, actions are not read, the footer is false
        // and the bottom bar is true.
        final long footerDirtyFlags = dirtyFlags & 0x1d0L;
        // the footer is only shown for joined posts
        final boolean footerVisible =
            (footerDirtyFlags != 0 && bindingJoined)
                ? bindingActionsVisible
                : false;

        // Only a new model or an invalidation pushes the model into the included bindings;
        // LiveData changes alone only touch visibility.
        if ((0x180L & dirtyFlags) != 0) {
            this.imageGallery.setViewModel(viewModel);
            this.bottomBar.setViewModel(viewModel);
            this.listEmptyBinding.setViewModel(viewModel);
            this.footer.setViewModel(viewModel);
            this.voteView.setViewModel(viewModel);
        }

        if ((0x1c0L & dirtyFlags) != 0) {
            ViewBindings.setVisibleOrGone(
                this.bottomBar.getRoot(),
                bottomBarVisible
            );
        }

        // The root of the slot 2 include is shown or hidden to follow the loading value.
        if (((dirtyFlags & 0x188L) != 0)) {
            ViewBindings.setVisibleOrGone(
                this.listEmptyBinding.getRoot(),
                loadingLiveBoolean
            );
        }

        if (footerDirtyFlags != 0) {
            ViewBindings.setVisibleOrGone(this.footer.getRoot(), footerVisible);
        }

        // Included bindings run their own passes after the model and visibility were pushed to
        // them, so they bind with current values.
        executeBindingsOn(this.listEmptyBinding);
        executeBindingsOn(this.imageGallery);
        executeBindingsOn(this.voteView);
        executeBindingsOn(this.bottomBar);
        executeBindingsOn(this.footer);
    }

    public boolean setVariable(
        final int variableId,
        final Object value
    ) {
        boolean variableSet = true;
        // Accepts only id 54. It stores the model and sets bit 128, which is in every mask above
        // except 0x400, so the whole row is recomputed.
        if (54 == variableId) {
            this.viewModel = (PostListItemViewModel) value;
            synchronized(this) { this.dirtyFlags |= 128L; }
            this.notifyPropertyChanged(54);
            this.requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

}
