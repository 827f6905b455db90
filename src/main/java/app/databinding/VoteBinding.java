/*
 * Binds a vote widget to a ReplyStatusState. It shows up and down arrows with filled or outline
 * icons, a count or a vote label, a badge arrow for the sign of the count, and click handlers on
 * both arrows. Four LiveData values from the view model are observed in slots 0 to 3: enabled
 * state, current vote, count and visibility. Their changes reach onFieldChange, which sets one
 * dirtyFlags bit per slot. executeBindings checks masks that combine those bits with the
 * view-model bit 16 and the full-refresh bit 32, so each group of views updates only when one of
 * its inputs changed.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.intent.ViewBindings;
import io.society.R;
import app.model2.Trend;
import app.reply.ReplyStatusState;
import app.subscription.SubscriptionClickListener;
import app.subscription.SubscriptionClicks;
import app.ui.AndroidUtils;

public class VoteBinding extends CardItemBinding2 {

    /**
     * Bits: 1 for enabled, 2 for current vote, 4 for count, 8 for visibility, 16 for a new view
     * model, and 32 for a full refresh.
     */
    public long dirtyFlags;

    public VoteBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, null));
    }

    // The views are looked up once and shared by the super call and the tag resets.
    private VoteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 reserves observer slots 0 to 3, which updateLiveDataRegistration fills below.
        super(bindingComponent, root, 4, (ImageView) bindings[4], (ImageView) bindings[1], (ImageView) bindings[2], (ConstraintLayout) bindings[0], (TextView) bindings[3]);
        this.dirtyFlags = -1L;
        this.avatarImage.setTag(null);
        this.badgeImage.setTag(null);
        this.iconImage.setTag(null);
        this.rootLayout.setTag(null);
        this.textSupport.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ReplyStatusState voteViewModel = this.viewModel;
        boolean clickEnabled;
        boolean badgeVisible;
        SubscriptionClickListener.SubscriptionActions upVoteActions;
        Trend myVoteValue;
        Drawable upVoteDrawable;
        SubscriptionClickListener.SubscriptionActions downVoteActions;
        long voteCount;
        boolean votesVisible;
        boolean enableDownVote;
        Drawable downVoteDrawable;
        boolean enableUpVote;
        if ((0x3fL & dirtyFlags) != 0L) {
            // 0x31 is the enabled state plus the view-model and refresh bits, and it drives only
            // the click handlers.
            if ((dirtyFlags & 0x31L) != 0L) {
                LiveData isEnabled;
                if (voteViewModel != null) {
                    // getPagingSource supplies the up-arrow actions and getPagerCallbacks the
                    // down-arrow actions, as they are bound to the arrows further down.
                    upVoteActions = voteViewModel.getPagingSource();
                    isEnabled = voteViewModel.isEnabled();
                    downVoteActions = voteViewModel.getPagerCallbacks();
                } else {
                    upVoteActions = null;
                    isEnabled = null;
                    downVoteActions = null;
                }
                // Registering on every pass moves the slot to the current LiveData, so replacing
                // the view model also changes what is observed.
                updateLiveDataRegistration(0, isEnabled);
                // A null LiveData or a null value unboxes to false.
                clickEnabled = ViewDataBinding.safeUnbox(isEnabled != null ? (Boolean) isEnabled.getValue() : null);
            } else {
                clickEnabled = false;
                upVoteActions = null;
                downVoteActions = null;
            }
            // 0x3e covers the current vote, count, visibility, view model and refresh bits.
            if ((dirtyFlags & 0x3eL) != 0L) {
                LiveData myVote;
                LiveData timestamp;
                LiveData isVisible;
                if (voteViewModel != null) {
                    myVote = voteViewModel.getLoadState();
                    timestamp = voteViewModel.getTimestamp();
                    isVisible = voteViewModel.isVisible();
                } else {
                    isVisible = null;
                    timestamp = null;
                    myVote = null;
                }
                updateLiveDataRegistration(1, myVote);
                updateLiveDataRegistration(2, timestamp);
                updateLiveDataRegistration(3, isVisible);
                if (myVote != null) {
                    myVoteValue = (Trend) myVote.getValue();
                } else {
                    myVoteValue = null;
                }
                Long timestampValue = timestamp != null ? (Long) timestamp.getValue() : null;
                Boolean isVisibleValue = isVisible != null ? (Boolean) isVisible.getValue() : null;
                // The arrow icons depend only on the current vote, so a change to only the count
                // or only the visibility skips this block.
                long voteFlags = dirtyFlags & 0x32L;
                if (voteFlags != 0L) {
                    Trend up = Trend.up;
                    int votedUp;
                    if (myVoteValue == up) {
                        votedUp = 1;
                    } else {
                        votedUp = 0;
                    }
                    Trend down = Trend.down;
                    // The arrow that matches the current vote is disabled. For example, a down
                    // vote leaves up enabled and down disabled.
                    enableDownVote = myVoteValue != down;
                    int votedDown;
                    if (myVoteValue == down) {
                        votedDown = 1;
                    } else {
                        votedDown = 0;
                    }
                    enableUpVote = myVoteValue != up;
                    if (voteFlags != 0L) {
                        dirtyFlags |= votedUp != 0 ? 512L : 256L;
                    }
                    if ((dirtyFlags & 0x32L) != 0L) {
                        dirtyFlags |= votedDown != 0 ? 128L : 64L;
                    }
                    Context context = this.iconImage.getContext();
                    // The arrow already voted gets the filled icon and the other gets the outline
                    // icon. For example, an up vote gives a filled up arrow and an outline down
                    // arrow.
                    if (votedUp != 0) {
                        upVoteDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_up_arrow_filled);
                    } else {
                        upVoteDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_up_arrow_outline);
                    }
                    // The down-arrow drawable is resolved with the context of avatarImage, the
                    // view that shows it.
                    downVoteDrawable = votedDown != 0 ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.avatarImage.getContext(), R.drawable.ic_down_arrow_filled)
                            : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.avatarImage.getContext(), R.drawable.ic_down_arrow_outline);
                } else {
                    enableDownVote = false;
                    upVoteDrawable = null;
                    downVoteDrawable = null;
                    enableUpVote = false;
                }
                // A null count unboxes to 0 and a null visibility to false.
                voteCount = ViewDataBinding.safeUnbox(timestampValue);
                votesVisible = ViewDataBinding.safeUnbox(isVisibleValue);
                if ((dirtyFlags & 0x38L) != 0L) {
                    // The badge is shown exactly when the arrows are hidden.
                    badgeVisible = ViewDataBinding.safeUnbox(!votesVisible);
                } else {
                    badgeVisible = false;
                }
            } else {
                enableUpVote = false;
                votesVisible = false;
                downVoteDrawable = null;
                badgeVisible = false;
                upVoteDrawable = null;
                enableDownVote = false;
                myVoteValue = null;
                voteCount = 0L;
            }
        } else {
            voteCount = 0L;
            enableUpVote = false;
            votesVisible = false;
            upVoteActions = null;
            downVoteDrawable = null;
            badgeVisible = false;
            upVoteDrawable = null;
            enableDownVote = false;
            clickEnabled = false;
            myVoteValue = null;
            downVoteActions = null;
        }
        if ((0x32L & dirtyFlags) != 0L) {
            // avatarImage carries the down vote and iconImage the up vote.
            this.avatarImage.setEnabled(enableDownVote);
            this.avatarImage.setImageDrawable(downVoteDrawable);
            this.iconImage.setEnabled(enableUpVote);
            this.iconImage.setImageDrawable(upVoteDrawable);
        }
        if ((0x38L & dirtyFlags) != 0L) {
            // When votes are hidden, the down arrow is removed from the layout while the up arrow
            // only turns invisible and keeps its space.
            ViewBindings.setVisibleOrGone(this.avatarImage, votesVisible);
            ViewBindings.setVisibleOrGone(this.badgeImage, badgeVisible);
            ViewBindings.setVisibleOrInvisible(this.iconImage, votesVisible);
        }
        if ((0x31L & dirtyFlags) != 0L) {
            // Both handlers share clickEnabled, and each gets the actions for its own direction.
            SubscriptionClicks.bindClickListener(this.avatarImage, clickEnabled, downVoteActions);
            SubscriptionClicks.bindClickListener(this.iconImage, clickEnabled, upVoteActions);
        }
        if ((0x34L & dirtyFlags) != 0L) {
            // Arrow direction follows the sign of the vote count
            ImageView badgeImage = this.badgeImage;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(badgeImage, "imageView");
            int iconRes;
            // Negative counts get the filled down arrow, while zero and positive counts get the
            // filled up arrow. For example, -3 shows down and 0 shows up.
            if (voteCount < 0L) {
                iconRes = R.drawable.ic_down_arrow_filled;
                badgeImage.setImageResource(iconRes);
            } else if (voteCount >= 0L) {
                iconRes = R.drawable.ic_up_arrow_filled;
                badgeImage.setImageResource(iconRes);
            }
        }
        if ((dirtyFlags & 0x3eL) != 0L) {
            TextView textSupport = this.textSupport;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textSupport, "textView");
            // The vote label appears only when the count is 0, no vote was cast (Trend.none) and
            // votes are visible. Every other case shows formatSiUnits of the count. Without a view
            // model, myVoteValue is null rather than Trend.none, so a count of 0 is formatted.
            textSupport.setText(voteCount != 0L || myVoteValue != Trend.none || !votesVisible ? AndroidUtils.formatSiUnits(Long.valueOf(voteCount))
                    : textSupport.getContext().getString(R.string.vote));
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each slot maps to one bit: slot 0 to 1, slot 1 to 2, slot 2 to 4, and slot 3 to 8. Only
        // fieldId 0 is accepted.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    if (localFieldId != 3) {
                        return false;
                    }
                    androidx.lifecycle.MutableLiveData owner = (androidx.lifecycle.MutableLiveData) object;
                    if (fieldId != 0) {
                        return false;
                    }
                    synchronized (this) {
                        this.dirtyFlags |= 8;
                    }
                    return true;
                }
                androidx.lifecycle.MutableLiveData owner = (androidx.lifecycle.MutableLiveData) object;
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
                return true;
            }
            androidx.lifecycle.MutableLiveData owner = (androidx.lifecycle.MutableLiveData) object;
            if (fieldId != 0) {
                return false;
            }
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        androidx.lifecycle.MutableLiveData owner = (androidx.lifecycle.MutableLiveData) object;
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void setViewModel(ReplyStatusState replyStatusState) {
        // No LiveData is registered here. executeBindings does that on the pass triggered by bit
        // 16.
        this.viewModel = replyStatusState;
        synchronized (this) {
            this.dirtyFlags |= 0x10;
        }
        notifyPropertyChanged(80);
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is part of every mask, so a full refresh rebinds all views.
            this.dirtyFlags = 0x20;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        // Accepts only variable 80, the same id that setViewModel notifies.
        if (80 != variableId) {
            return false;
        }
        setViewModel((ReplyStatusState) object);
        return true;
    }
}
