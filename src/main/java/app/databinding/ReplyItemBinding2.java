/*
 * Binds a reply item view model to a reply row. The depth and the ageInMillis value choose the
 * content background and the gradient bars, a timestamp feeds the age text, the body is linkified,
 * and the author name is labelled when it is the local owner or the post's author. The included
 * view_vote layout, held as statsLayout, gets the same view model and is invalidated, checked and
 * given the lifecycle owner together with this binding. Bits 1 to 16 mark the stats binding and
 * four LiveData, 32 a new view model and 64 a full rebind; 0x80 to 0x400 are scratch bits.
 */
package app.databinding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.intent.ViewBindings;
import app.endpoint.FederationID;
import io.society.R;
import io.society.ui.communities.post.viewmodels.items.ReplyItemViewModel;
import app.transfer.ChunkRecord;
import app.messaging.ConversationId;
import app.content.ViewUtilsKt;
import app.wire.OSAdapter;

import java.util.Locale;
import java.util.Objects;

public class ReplyItemBinding2 extends ReplyItemBinding {

    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    public static final SparseIntArray viewIds;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(8);
        // The root in slot 0 includes view_vote, whose binding fills slot 5 as statsLayout. Slots
        // 6 and 7 are views looked up by id.
        ReplyItemBinding2.includedLayouts.setIncludes(0, new String[]{"view_vote"}, new int[]{5}, new int[]{R.layout.view_vote});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.btnReplyOptions, 6);
        viewIds.put(R.id.tvReply, 7);
    }

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 64.
     */
    public long pendingFlags = -1L;

    public ReplyItemBinding2(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, ReplyItemBinding2.includedLayouts, ReplyItemBinding2.viewIds));
    }

    private ReplyItemBinding2(DataBindingComponent bindingComponent, View view, Object[] mapBindings) {
        // The 5 is the number of registration slots: slot 0 is the stats binding and slots 1 to 4
        // are the four LiveData observed in executeBindings.
        super(bindingComponent, view, 5, (ImageView) mapBindings[6],
                (LinearLayout) mapBindings[1], (ConstraintLayout) mapBindings[0],
                (CardItemBinding2) mapBindings[5], (TextView) mapBindings[7],
                (TextView) mapBindings[3], (TextView) mapBindings[4],
                (TextView) mapBindings[2]);
        super.actionsLayout.setTag(null);
        super.contentLayout.setTag(null);
        // statsLayout is a binding object, not a view, so it is registered as a contained binding
        // rather than having its tag cleared.
        setContainedBinding(super.statsLayout);

        super.ageText.setTag(null);
        super.bodyText.setTag(null);
        super.actionText.setTag(null);
        view.setTag(R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long flags;
        synchronized(this) {
            flags = this.pendingFlags;
            this.pendingFlags = 0;
        }
        ReplyItemViewModel viewModel = this.replyItemViewModel;
        // Starts at 1 and is cleared when depth is not positive, so it ends at 1 only for a depth
        // above 0.
        int highlighted = 1;
        String replyText = null;
        long level;
        long timestamp;
        ConversationId postId;
        String ownerName;
        FederationID ownerId;
        // 0x7e covers bits 2 to 64; when none of them is set, every derived value defaults to zero
        // or null.
        if ((0x7eL & flags) != 0L) {
            // 0x62 covers an ageInMillis change, a new view model and a full rebind.
            long levelDirty = 0x62L & flags;
            if (levelDirty != 0L) {
                int highlight;
                LiveData levelData;
                if (viewModel != null) {
                    highlight = viewModel.depth;
                    levelData = viewModel.ageInMillis;
                } else {
                    highlight = 0;
                    levelData = null;
                }
                // Slot 1 now observes ageInMillis, so a change sets bit 2 through onFieldChange
                // and redraws the background and the bars.
                updateLiveDataRegistration(1, levelData);
                if (highlight <= 0) {
                    highlighted = 0;
                }
                if (levelDirty != 0L) {
                    // 0x100 records a positive depth for the highlight test below, and 0x80 a
                    // depth of zero or less.
                    if (highlighted != 0) {
                        flags |= 0x100L;
                    } else {
                        flags |= 0x80L;
                    }
                }
                // A missing LiveData or a null value gives 0, which the highlight test then treats
                // as the top level.
                level = ViewDataBinding.safeUnbox(levelData != null ? (Long) levelData.getValue() : null);
            } else {
                highlighted = 0;
                level = 0L;
            }
            // 0x64 covers a timestamp change, a new view model and a full rebind.
            if ((0x64L & flags) != 0L) {
                LiveData timeData;
                if (viewModel != null) {
                    timeData = viewModel.getTimestamp();
                } else {
                    timeData = null;
                }
                updateLiveDataRegistration(2, timeData);
                timestamp = ViewDataBinding.safeUnbox(timeData != null ? (Long) timeData.getValue() : null);
            } else {
                timestamp = 0L;
            }
            // 0x68 covers an authorName change, a new view model and a full rebind; the reply's
            // key type becomes the owner id, and the post id comes straight from the view model.
            if ((flags & 0x68L) != 0L) {
                LiveData ownerData;
                ChunkRecord reply;
                if (viewModel != null) {
                    ownerData = viewModel.authorName;
                    reply = viewModel.reply;
                    postId = viewModel.postId;
                } else {
                    ownerData = null;
                    reply = null;
                    postId = null;
                }
                updateLiveDataRegistration(3, ownerData);
                if (ownerData != null) {
                    ownerName = (String) ownerData.getValue();
                } else {
                    ownerName = null;
                }
                if (reply != null) {
                    ownerId = reply.key.type;
                } else {
                    ownerId = null;
                }
            } else {
                ownerName = null;
                ownerId = null;
                postId = null;
            }
            // 0x70 covers a body change, a new view model and a full rebind; replyText stays null
            // when there is no LiveData or no value.
            if ((0x70L & flags) != 0L) {
                LiveData textData;
                if (viewModel != null) {
                    textData = viewModel.replyBody;
                } else {
                    textData = null;
                }
                updateLiveDataRegistration(4, textData);
                if (textData != null) {
                    replyText = (String) textData.getValue();
                }
            }
        } else {
            level = 0L;
            timestamp = 0L;
            highlighted = 0;
            replyText = null;
            ownerName = null;
            ownerId = null;
            postId = null;
        }
        // a highlighted reply only gets the highlight background at the top nesting level
        int useHighlight;
        // Example: depth 2 with value 0 gives useHighlight 1 and the yellow 20 percent color;
        // depth 2 with value 3, or depth 0, gives the background color.
        if ((0x100L & flags) != 0L && level == 0L) {
            useHighlight = 1;
        } else {
            useHighlight = 0;
        }
        long levelDirty = 0x62L & flags;
        int color;
        if (levelDirty != 0L) {
            if (highlighted == 0) {
                useHighlight = 0;
            }
            if (levelDirty != 0L) {
                flags |= useHighlight != 0 ? 1024L : 512L;
            }
            // The color is resolved through contentLayout's context, and 0 is used when this group
            // is not dirty; it is applied only under the same mask.
            color = ViewDataBinding.getColorFromResource(this.contentLayout, useHighlight != 0 ? R.color.mivivia_yellow_20_percent : R.color.background);
        } else {
            color = 0;
        }

        // The bars and the background are redrawn together under the same three bits, so both
        // always reflect the same level.
        if((flags & 0x62L) != 0) {
            ViewUtilsKt.addGradientBars(this.actionsLayout, level);
            this.contentLayout.setBackground(new ColorDrawable(color));
        }
        // Only a new view model or a full rebind passes the reply view model on to the included
        // vote layout.
        if((flags & 0x60L) != 0) {
            this.statsLayout.setViewModel(viewModel);
        }

        if((flags & 0x64L) != 0) {
            ViewUtilsKt.setRelativeTime(this.ageText, timestamp);
        }

        if((flags & 0x70L) != 0) {
            ViewBindings.setLinkifiedText(this.bodyText, replyText);
        }

        if((flags & 0x68L) != 0) {
            // These checks require ownerName, ownerId and postId to be non-null; for example, a
            // null authorName value throws here before any text is set.
            TextView textView = this.actionText;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textView, "textView");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ownerName, "actionText");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ownerId, "ownerID");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(postId, "postID");
            Resources resources = textView.getContext().getResources();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(resources, "resource");
            OSAdapter miviVia = OSAdapter.getInstance();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(miviVia, "getInstance()");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ownerId, "<this>");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resources, "resources");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(postId, "postID");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(miviVia, "miviVia");
            // marks the owner as the current user or as the author of the post
            String label;
            StringBuilder builder;
            String suffix;
            // Example: when the local owner equals ownerId and the you string starts with a
            // lowercase letter, that letter is titlecased in the default locale, and the result is
            // formatted through the parentheses resource and appended after a space.
            if (kotlin.jvm.internal.Intrinsics.areEqual(miviVia.getLocalOwner(), ownerId)) {
                String you = resources.getString(R.string.you);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(you, "resources.getString(R.string.you)");
                if (you.length() > 0) {
                    StringBuilder capitalized = new StringBuilder();
                    char first = you.charAt(0);
                    String firstText;
                    if (Character.isLowerCase(first)) {
                        Locale locale = Locale.getDefault();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
                        firstText = kotlin.text.CharsKt.titlecase(first, locale);
                    } else {
                        firstText = String.valueOf(first);
                    }
                    StringBuilder withFirst = capitalized.append((Object) firstText);
                    String rest = you.substring(1);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
                    you = withFirst.append(rest).toString();
                }
                label = resources.getString(R.string.parentheses, you);
                builder = new StringBuilder();
                suffix = builder.append(" ").append(label).toString();
            } else if (!Objects.equals(postId.domain, ownerId)) {
                // An author who is neither the local owner nor the post's domain gets no suffix;
                // the post's author gets the op string in parentheses.
                suffix = "";
            } else {
                label = resources.getString(R.string.parentheses, resources.getString(R.string.op));
                builder = new StringBuilder();
                suffix = builder.append(" ").append(label).toString();
            }
            textView.setText(ownerName + suffix);
            // The color depends only on the post-author test, so a local owner who also wrote the
            // post gets the you label and the blue color.
            if (Objects.equals(postId.domain, ownerId)) {
                Context context = textView.getContext();
                textView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.mivivia_blue));
            } else {
                Context context = textView.getContext();
                textView.setTextColor(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(context, R.color.miviViaTextColor)));
            }
        }

        // Runs the included vote binding's pending work in the same pass, after this row's own
        // views have been set.
        executeBindingsOn(this.statsLayout);
    }

    /**
     * Slot 0 (the stats binding) and slots 1 to 4 map to bits 1, 2, 4, 8 and 16; only field id 0
     * counts as a change.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0: {
                CardItemBinding2 binding = (CardItemBinding2)object;
                if(fieldId == 0) {
                    synchronized(this) {
                        this.pendingFlags |= 1;
                    }
                    return true;
                }
                return false;
            }
            case 1: {
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        this.pendingFlags |= 2;
                    }
                    return true;
                }
                return false;
            }
            case 2: {
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        this.pendingFlags |= 4;
                    }
                    return true;
                }
                return false;
            }
            case 3: {
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        this.pendingFlags |= 8;
                    }
                    return true;
                }
                return false;
            }
            case 4: {
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) object;
                if(fieldId == 0) {
                    synchronized(this) {
                        this.pendingFlags |= 16;
                    }
                    return true;
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Only id 63 is accepted; the view model is stored without being registered, and its LiveData
     * are registered during the next pass under bit 32.
     */
    @Override
    public boolean setVariable(int variableId, Object replyItemViewModel) {
        boolean handled;
        if(63 == variableId) {
            this.replyItemViewModel = ((ReplyItemViewModel)replyItemViewModel);
            synchronized(this) {
                this.pendingFlags |= 32;
            }
            this.notifyPropertyChanged(63);
            this.requestRebind();
            handled = true;
        }
        else {
            handled = false;
        }

        return handled;
    }

    /**
     * Also reports true when only the included binding has pending work, so a vote update still
     * counts as pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.pendingFlags != 0) {
                return true;
            }
        }

        if(this.statsLayout.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    /**
     * Invalidates the included binding too, so a full rebind of the row also refreshes the vote
     * layout.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.pendingFlags = 64;
        }
        this.statsLayout.invalidateAll();
        this.requestRebind();
    }

    /**
     * Forwards the owner so the included binding observes its LiveData with the same lifecycle as
     * this row.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.statsLayout.setLifecycleOwner(lifecycleOwner);
    }

}
