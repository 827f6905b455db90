/*
 * Maps a file-transfer item onto one row. setVariable stores the item and marks bit 0x1,
 * invalidateAll marks bit 0x2, and both call requestRebind so that executeBindings runs later.
 * executeBindings takes and clears the flags under the lock, reads the needed fields from the
 * item, and derives booleans from its TransferState. It then sets the visibility of the buttons,
 * progress bar and percent text, loads a thumbnail or a file-type icon, and writes the relative
 * time, a state sentence naming the peer and a footer label. A null item binds defaults: no state,
 * zero percent and timestamp zero.
 */
package app.databinding;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.bumptech.glide.Glide;

import androidx.databinding.adapters.TextViewBindingAdapter;
import kotlin.NoWhenBranchMatchedException;
import app.message2.FileType;
import io.society.R;
import app.model.NormeBexTransferItem;
import app.model.TransferState;
import app.intent.ViewBindings;
import app.ui.ContextUtils;
import app.ui.AppUtils;
import text.StringUtils;

/**
 * Binds a NormeBexTransferItem to a row with five action buttons, a progress bar, an icon and four
 * texts. After construction only bits 0x1 (item set) and 0x2 (full invalidate) are ever written to
 * mDirtyFlags.
 */
public class FileTransferRowBindingImpl extends ActionButtonsBinding  {

    /**
     * Lists views found by id rather than by binding tag; mapBindings puts barrierTitleAndFrom at
     * slot 12 of the 13-slot array that the private constructor unpacks.
     */
    public static final SparseIntArray sViewsWithIds;
    static  {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barrierTitleAndFrom, 12);
    }

    /**
     * Collects all 13 views from the inflated root in one pass and hands the array to the private
     * constructor, which casts each slot to its view type.
     */
    public FileTransferRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }
    private FileTransferRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[12]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[11]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // mapBindings locates the other views through their layout tags, and clearing those tags
        // afterwards leaves each view's plain tag free for other code.
        this.acceptButton.setTag(null);
        this.actionFirst.setTag(null);
        this.actionSecond.setTag(null);
        this.actionThird.setTag(null);
        this.actionFourth.setTag(null);
        this.buttonProgress.setTag(null);
        this.buttonsContainer.setTag(null);
        this.imageIcon.setTag(null);
        this.imageTitle.setTag(null);
        this.infoTextView.setTag(null);
        this.kadio.setTag(null);
        this.tvExchangeForwardRequestTimestamp.setTag(null);
        // Lets DataBindingUtil.getBinding(root) return this binding.
        root.setTag(R.id.dataBinding, this);
        // The mDirtyFlags initializer has already run after the super call, so this replaces its
        // all-ones value with 0x2 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 is dropped; nothing is lost because
                // executeBindings treats either bit the same way.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet;
        // Variable id 70 is the only one accepted. Any other id returns false and changes nothing.
        // A non-null value that is not a NormeBexTransferItem throws ClassCastException.
        if (70 == variableId) {
            actionViewModel = (NormeBexTransferItem) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            // Observers of this binding hear about id 70 at once, but the views themselves only
            // change when the scheduled executeBindings runs.
            notifyPropertyChanged(70);
            requestRebind();
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // The local field count is 0, so no observable fields are registered and there is never a
        // field change to react to.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one synchronized block means a setVariable or
        // invalidateAll that arrives during this bind sets a fresh bit and triggers another pass
        // instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NormeBexTransferItem actionViewModel = this.actionViewModel;
        // Only 0x1 and 0x2 ever reach mDirtyFlags, so this is non-zero whenever anything was
        // pending; bits 0x4 to 0x80 below exist only in this local copy.
        long changedFlags = dirtyFlags & 0x3L;
        boolean receiving;
        FileType actionViewModelFileType;
        boolean pendingReceive;
        int actionViewModelTransferPercent;
        boolean aborted;
        long timestamp;
        boolean received;
        int stateOrdinal;
        TransferState state;
        String percentText;
        byte[] thumbnail;
        String peerName;
        String actionViewModelFileName;
        String copiedText;

        if (changedFlags != 0L) {
            Long timestampValue;
            int percent;
            if (actionViewModel != null) {
                actionViewModelTransferPercent = actionViewModel.transferPercent();
                actionViewModelFileType = actionViewModel.fileType;
                actionViewModelFileName = actionViewModel.fileName;
                copiedText = actionViewModel.copiedText;
                timestampValue = actionViewModel.created;
                peerName = actionViewModel.ownerName;
                state = actionViewModel.state;
                percent = actionViewModel.transferPercent();
                thumbnail = actionViewModel.thumbnail;
            } else {
                thumbnail = null;
                state = null;
                percent = 0;
                actionViewModelFileName = null;
                copiedText = null;
                timestampValue = null;
                peerName = null;
                actionViewModelFileType = null;
                actionViewModelTransferPercent = 0;
            }
            // safeUnbox turns a null created into 0L, so an item without a creation time is
            // formatted relative to timestamp zero.
            timestamp = safeUnbox(timestampValue);
            aborted = state == TransferState.ABORTED;
            receiving = state == TransferState.RECEIVING;
            received = state == TransferState.RECEIVED;
            pendingReceive = state == TransferState.PENDING_RECEIVE;
            // For example, percent 42 is formatted into the R.string.percent pattern as 42; a null
            // item formats 0.
            percentText = String.format(this.imageTitle.getResources().getString(R.string.percent), Integer.valueOf(percent));
            if (changedFlags != 0L) {
                // Bit 0x20 records aborted and 0x10 not aborted; with 0x4 and 0x8 below, these
                // bits let a later state test run only when an earlier condition was false.
                dirtyFlags |= aborted ? 0x20L : 0x10L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (receiving) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            stateOrdinal = state != null ? state.ordinal() : 0;
        } else {
            thumbnail = null;
            percentText = null;
            state = null;
            receiving = false;
            received = false;
            timestamp = 0L;
            aborted = false;
            pendingReceive = false;
            actionViewModelFileType = null;
            actionViewModelTransferPercent = 0;
            actionViewModelFileName = null;
            copiedText = null;
            peerName = null;
            stateOrdinal = 0;
        }

        // receiving or sending
        boolean transferring = (dirtyFlags & 0x4L) != 0L && state == TransferState.SENDING;
        // waiting to send or aborted
        boolean pendingSendOrAborted = (dirtyFlags & 0x10L) != 0L && state == TransferState.PENDING_SEND;
        long changedFlags2 = dirtyFlags & 0x3L;
        if (changedFlags2 != 0L) {
            // transferring ends up true for RECEIVING or SENDING. For SENDING, receiving is false,
            // so bit 0x4 was set and the state test above already gave true; RECEIVING sets it
            // here directly.
            if (receiving) {
                transferring = true;
            }
            // pendingSendOrAborted ends up true for ABORTED or PENDING_SEND; bit 0x80 records true
            // and 0x40 false for the next step.
            if (aborted) {
                pendingSendOrAborted = true;
            }
            if (changedFlags2 != 0L) {
                if (pendingSendOrAborted) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
        } else {
            transferring = false;
            pendingSendOrAborted = false;
        }
        // The SENT test needs bit 0x40, meaning neither aborted nor pending send; after the branch
        // below, the value is true for SENT, PENDING_SEND or ABORTED.
        boolean sentPendingSendOrAborted = (dirtyFlags & 0x40L) != 0L && state == TransferState.SENT;
        long changedFlags3 = dirtyFlags & 0x3L;
        if (changedFlags3 != 0L) {
            if (pendingSendOrAborted) {
                sentPendingSendOrAborted = true;
            }
        } else {
            // With no flags, every visibility input is false, but the binding block below is
            // skipped in that case anyway.
            sentPendingSendOrAborted = false;
        }

        // Accept and third action show for PENDING_RECEIVE; first action, progress bar and percent
        // text show while transferring; second action shows for RECEIVED; fourth action shows for
        // SENT, PENDING_SEND or ABORTED.
        if (changedFlags3 != 0L) {
            ViewBindings.setVisibleOrGone(this.acceptButton, pendingReceive);
            ViewBindings.setVisibleOrGone(this.actionFirst, transferring);
            ViewBindings.setVisibleOrGone(this.actionSecond, received);
            ViewBindings.setVisibleOrGone(this.actionThird, pendingReceive);
            ViewBindings.setVisibleOrGone(this.actionFourth, sentPendingSendOrAborted);
            this.buttonProgress.setProgress(actionViewModelTransferPercent);
            ViewBindings.setVisibleOrGone(this.buttonProgress, transferring);

            // thumbnail when present, otherwise the icon of the file type
            ImageView imageIcon = this.imageIcon;
            // Glide's into returns a non-null target, so the resource icon is set only when
            // thumbnail is null; fileIconRes then receives the file type, which is itself null for
            // a null item.
            if ((thumbnail == null ? null : Glide.with(imageIcon.getContext()).asBitmap().load(thumbnail).into(imageIcon)) == null) {
                Resources resources = imageIcon.getResources();
                imageIcon.setImageResource(ContextUtils.fileIconRes(actionViewModelFileType, resources));
            }

            TextViewBindingAdapter.setText(this.imageTitle, percentText);
            ViewBindings.setVisibleOrGone(this.imageTitle, transferring);

            TextView infoTextView = this.infoTextView;
            Context context = infoTextView.getContext();
            infoTextView.setText(AppUtils.formatRelativeTime(timestamp, context));

            TextView kadio = this.kadio;
            // A missing owner name is replaced with a fallback string before any sentence uses it.
            if (peerName == null) {
                peerName = kadio.getContext().getString(R.string.someone_you_used_to_know);
            }
            String message;
            // A null state has stateOrdinal 0 and so lands in case 0 with an empty message, the
            // same as the first TransferState constant. Ordinals 1 and 2 share one string, and
            // case 8 ignores peerName. An ordinal above 8 throws NoWhenBranchMatchedException, so
            // any new TransferState constant needs a case here.
            switch (TransferState.values()[stateOrdinal].ordinal()) {
                case 0:
                    message = "";
                    break;
                case 1:
                    message = kadio.getContext().getString(R.string.pending_from, peerName);
                    break;
                case 2:
                    message = kadio.getContext().getString(R.string.pending_from, peerName);
                    break;
                case 3:
                    message = kadio.getContext().getString(R.string.receiving_from, peerName);
                    break;
                case 4:
                    message = kadio.getContext().getString(R.string.received_from, peerName);
                    break;
                case 5:
                    message = kadio.getContext().getString(R.string.pending_to, peerName);
                    break;
                case 6:
                    message = kadio.getContext().getString(R.string.sending_to_with_arg, peerName);
                    break;
                case 7:
                    message = kadio.getContext().getString(R.string.sent_to_with_arg, peerName);
                    break;
                case 8:
                    message = kadio.getContext().getString(R.string.star_drop_aborted);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            kadio.setText(message);

            // copyable text and openable links show an action label instead of the file name
            TextView tvExchangeForwardRequestTimestamp = this.tvExchangeForwardRequestTimestamp;
            // A null file type maps to -1, which matches neither 40 nor 43, so the plain file name
            // stays, as it does for every other ordinal.
            int ordinal = actionViewModelFileType != null ? actionViewModelFileType.ordinal() : -1;
            Context footerContext;
            // In both special ordinals, a non-null copiedText is shortened by
            // StringUtils.ellipsize with limit 120 and placed into a format string, while a null
            // copiedText falls back to a fixed label.
            if (ordinal != 40) {
                if (ordinal == 43) {
                    footerContext = tvExchangeForwardRequestTimestamp.getContext();
                    if (copiedText != null) {
                        actionViewModelFileName = footerContext.getString(R.string.open_with_arg, StringUtils.ellipsize(copiedText, 120));
                    } else {
                        actionViewModelFileName = footerContext.getString(R.string.openable_url);
                    }
                }
            } else {
                footerContext = tvExchangeForwardRequestTimestamp.getContext();
                if (copiedText != null) {
                    actionViewModelFileName = footerContext.getString(R.string.copy_with_arg, StringUtils.ellipsize(copiedText, 120));
                } else {
                    actionViewModelFileName = footerContext.getString(R.string.copyable_text);
                }
            }
            tvExchangeForwardRequestTimestamp.setText(actionViewModelFileName);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
