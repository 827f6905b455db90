/*
 * Switches a streaming screen between the player view and a second container based on the view
 * model's updatedFlag LiveData, and sets the player's default artwork from the view model's
 * rootChunk. updatedFlag is observed in slot 0, so its changes raise bit 0x1 through
 * onFieldChange. executeBindings then re-registers the flag, reads it and swaps which of the two
 * views is visible. The artwork is refreshed only when the view model is replaced or a full rebind
 * runs, not when the flag alone changes.
 */
package app.databinding;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import app.intent.ViewBindings;
import app.ui.ContextUtils;
import app.message2.Envelope;
import app.message2.FileType;
import io.society.R;
import io.society.viewmodels.SocietyExoStreamingViewModel;

/**
 * Shows either the player view or the player container depending on updatedFlag. The bits are 0x1
 * updatedFlag, 0x2 streamingViewModel replaced and 0x4 full rebind from invalidateAll().
 */
public class ExoStreamingBinding extends StreamingPlayerBinding {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts with every bit set until the constructor's invalidateAll() replaces it with 0x4.
     */
    public long mDirtyFlags = -1L;

    static {
        // The deleted-video text has no binding expression, so it is reached through this id map
        // as slot 3.
        viewIdMap.put(R.id.tvVideoDeleted, 3);
    }

    public ExoStreamingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ExoStreamingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: the updatedFlag LiveData in slot 0.
        super(bindingComponent, root, 1,
                (StyledPlayerView) bindings[1],
                (ConstraintLayout) bindings[2],
                (TextView) bindings[3]);
        this.playerView.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.playerContainer.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeStreamingViewModelUpdatedFlag((LiveData) object, fieldId);
        }
        return false;
    }

    private boolean onChangeStreamingViewModelUpdatedFlag(LiveData updatedFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        SocietyExoStreamingViewModel streamingViewModel = this.streamingViewModel;
        // 0x7 covers every bit, so any pending change re-reads updatedFlag.
        long updatedFlagDirty = 0x7L & dirtyFlags;
        boolean updatedFlag = false;
        Envelope streamingViewModelRootChunk = null;
        boolean notUpdatedFlag;
        if (updatedFlagDirty != 0L) {
            LiveData streamingViewModelUpdatedFlag;
            if (streamingViewModel != null) {
                streamingViewModelUpdatedFlag = streamingViewModel.updatedFlag;
            } else {
                streamingViewModelUpdatedFlag = null;
            }
            // Moves the slot 0 observer to the current view model's LiveData and drops the one
            // from any replaced view model.
            updateLiveDataRegistration(0, streamingViewModelUpdatedFlag);
            // A missing LiveData or a null value counts as false, which shows the player and hides
            // the container.
            updatedFlag = ViewDataBinding.safeUnbox(streamingViewModelUpdatedFlag != null ? (Boolean) streamingViewModelUpdatedFlag.getValue() : null);
            notUpdatedFlag = ViewDataBinding.safeUnbox(!updatedFlag);
            // rootChunk is read only for a new view model or a full rebind, which are the same
            // bits that gate the artwork block below.
            if ((dirtyFlags & 0x6L) != 0L && streamingViewModel != null) {
                streamingViewModelRootChunk = streamingViewModel.rootChunk;
            }
        } else {
            notUpdatedFlag = false;
        }
        if ((dirtyFlags & 0x6L) != 0L) {
            StyledPlayerView playerView = this.playerView;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerView, "exo_player");
            // With no view model or no rootChunk, any artwork set earlier is left in place.
            if (streamingViewModelRootChunk != null) {
                FileType fileType = streamingViewModelRootChunk.status;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fileType, "rootChunk.fileType");
                Resources resources = playerView.getResources();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(resources, "exo_player.resources");
                // The icon resource is chosen from the chunk's status, which is read here as a
                // FileType.
                int artworkRes = ContextUtils.getFileTypeIcon(fileType, resources);
                Context context = playerView.getContext();
                playerView.setDefaultArtwork(androidx.core.content.ContextCompat.getDrawable(context, artworkRes));
            }
        }
        if (updatedFlagDirty != 0L) {
            // Exactly one of the two views is visible: updatedFlag true shows the container and
            // false shows the player.
            ViewBindings.setVisibleOrGone(this.playerView, notUpdatedFlag);
            ViewBindings.setVisibleOrGone(this.playerContainer, updatedFlag);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 78 is handled; any other id returns false.
        if (78 == variableId) {
            setStreamingViewModel((SocietyExoStreamingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setStreamingViewModel(SocietyExoStreamingViewModel streamingViewModel) {
        // The field is written before bit 0x2 is raised, so the next executeBindings() reads the new view model
        // together with its bit.
        this.streamingViewModel = streamingViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }
}
