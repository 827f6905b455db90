/*
 * Holds the display fields for the reply being answered: author name, a descriptor text, a
 * relative creation time, a collapsible flag and a color resource. The constructor loads the
 * parent message once through showMessage. While the view is started, the model is registered as a
 * change listener for that key, so later updates rewrite the same LiveData. onViewStart and
 * onViewStop must be called in pairs, because the registration is kept both in the adapter's
 * nodeMap and in MessageManager. The nested Factory supplies the parent key and a nesting level,
 * where Integer.MAX_VALUE marks a reply that cannot collapse.
 */
package io.society.ui.communities.post.viewmodels;

import app.model2.ActionType;
import app.model2.ItemType;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.intent.KronosState;

import app.endpoint.ActivityRecord;
import app.endpoint.EndpointManager;
import app.endpoint.EntityType;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;

import io.society.R;
import io.society.common.customviews.expandabletextview.ExpandableTextView;
import io.society.miviVia.android.sdk.MiviViaViewModel;

import app.ntp.TimeSource;

import app.reply.ReplyListState;

import app.util2.RelativeTime;

import app.transfer.ChangeListener;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;

import app.wire.OSAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class ActiveReplyViewModel extends MiviViaViewModel implements ChangeListener, ReplyListState {
    public final MutableLiveData<String> authorName;
    public final MutableLiveData<String> relativeTime;
    public final MutableLiveData<String> timeAgo;
    public final MutableLiveData<Boolean> collapsible;
    public final MutableLiveData<Integer> colorRes;
    public final MessageKey parentMessageId;
    /**
     * Integer.MAX_VALUE means not collapsible and suppresses the text toggle in attachView; any
     * other value, 0 included, makes the reply collapsible.
     */
    public final int nestingLevel;

    public ActiveReplyViewModel(MessageKey parentMessageID, int nestingLevel) {
        super(null, 1);
        Intrinsics.checkNotNullParameter(parentMessageID, "parentMessageID");
        this.parentMessageId = parentMessageID;
        this.nestingLevel = nestingLevel;
        this.colorRes = new MutableLiveData<>(R.color.mivivia_blue_20_percent);
        this.authorName = new MutableLiveData<>();
        this.relativeTime = new MutableLiveData<>();
        this.timeAgo = new MutableLiveData<>();
        // Example: nestingLevel 2 gives collapsible true, while Integer.MAX_VALUE gives false.
        boolean isCollapsible = nestingLevel != Integer.MAX_VALUE;
        this.collapsible = new MutableLiveData<>(Boolean.valueOf(isCollapsible));

        // A null message fails the check below, and showMessage throws unless Kronos is
        // initialized, so construction needs both conditions.
        ChunkRecord chunk = miviVia.getMessage(parentMessageID);

        Intrinsics.checkNotNullExpressionValue(chunk, "miviVia.getMessage(parentMessageID)");
        showMessage(chunk);
    }

    @Override
    public void onChanged(ChunkRecord message, ActionType actionType, ItemType itemType) {
        if (message != null) {
            // Only updates for the parent key whose action type has ordinal 1 redraw the fields;
            // other keys and action types are ignored.
            if (Intrinsics.areEqual(message.key, parentMessageId)) {
                if (actionType != null && actionType.ordinal() == 1) {
                    showMessage(message);
                }
            }
        }
    }

    @Override
    public void onDeleted(ChunkRecord message, MessageKey key, ItemType itemType) {

    }

    @Override
    public void onViewStart() {
        OSAdapter osAdapter = miviVia;
        MessageKey key = parentMessageId;
        osAdapter.ensureInitialized();
        // Paired with the removal in onViewStop; nodeMap.remove(this, key) drops the entry only
        // while it still maps this model to the same key.
        osAdapter.nodeMap.put(this, key);
        MessageManager.addListener(this, key);

    }

    @Override
    public void onViewStop() {
        OSAdapter osAdapter = miviVia;
        MessageKey key = parentMessageId;

        osAdapter.ensureInitialized();
        osAdapter.nodeMap.remove(this, key);
        MessageManager.removeListener(this, key);
    }

    public void showMessage( ChunkRecord message) {
        NodeSettings member;
        String str;
        // The author label is resolved in order. The local owner uses the local user's label.
        // Otherwise the member comes from the active members, then from the earliest known member,
        // then from a new outcast NodeSettings if the federation is known, and finally from
        // NodeSettings.create.
        if (Intrinsics.areEqual(message.key.type, miviVia.getLocalOwner())) {
            member = miviVia.getLocalUser();
            str = member.getLabel();
        } else {
            OSAdapter osAdapter = miviVia;
            osAdapter.ensureInitialized();
            FederationID otherFederationId = message.key.type;

            ActivityRecord activity = EndpointManager.activeMembers.get(otherFederationId);
            if (activity != null) {
                member = activity.settings;
            } else {
                member = EndpointManager.getEarliestMember(otherFederationId);
                if (member == null) {
                    if (EndpointManager.isFederationKnown(otherFederationId)) {
                        NodeSettings member2 = new NodeSettings(EntityType.outcast);
                        member2.setEndpoint(otherFederationId);
                        member = member2;
                    } else {
                        member = NodeSettings.create(otherFederationId);
                    }
                }
            }
            // Only human members show their label; any other entity type, or no member at all,
            // shows the federation id's string form.
            if (member == null || member.type != EntityType.human) {
                str = message.key.type.toString();
            } else {
                str = member.getLabel();
            }
        }
        // postValue lets showMessage run off the main thread, as it may from listener callbacks.
        authorName.postValue(str);

        timeAgo.postValue(message.descriptor.toText());

        MutableLiveData<String> relativeTimeData = this.relativeTime;
        long createdTime = message.createdTime;

        if (KronosState.initialized) {
            TimeSource timeSource = KronosState.kronosClock;
            if (timeSource != null) {
                // Elapsed time is now minus createdTime in milliseconds; a message created 90000
                // ms ago passes 90000 to RelativeTime.format with the other arguments fixed.
                relativeTimeData.postValue(RelativeTime.format(timeSource.currentTimeMillis() - createdTime, 1, false, true));
            }

            else {
                Intrinsics.throwUninitializedPropertyAccessException("kronosClock");
                throw null;
            }
        } else {
            throw new IllegalStateException("Must call Kronos.initialize(application) before getting time");
        }
    }

    @Override
    public void attachView( View view) {

        Intrinsics.checkNotNullParameter(view, "view");


        // Non-collapsible replies skip the toggle, so their text keeps the ExpandableTextView's
        // initial state.
        if (nestingLevel != Integer.MAX_VALUE) {
            ((ExpandableTextView) view.findViewById(R.id.tvReplyText)).toggle();
        }
    }

    /**
     * The ReplyListState getters expose fields under the contract's names: placeholder is the
     * author, title the descriptor text, subtitle the relative time, unread count the color
     * resource, selection state the collapsible flag, and position the nesting level.
     */
    @Override
    public MutableLiveData<String> getPlaceholderText() {
        return this.authorName;
    }

    @Override
    public MutableLiveData<String> getTitle() {
        return this.timeAgo;
    }

    @Override
    public MutableLiveData<String> getSubtitle() {
        return this.relativeTime;
    }

    @Override
    public MutableLiveData<Integer> getUnreadCount() {
        return this.colorRes;
    }

    @Override
    public MutableLiveData<Boolean> getSelectionState() {
        return this.collapsible;
    }

    @Override
    public int getPosition() {
        return this.nestingLevel;
    }




    public static final class Factory extends ViewModelProvider.NewInstanceFactory {

        public final MessageKey parentMessageId;
        public final int nestingLevel;

        public Factory(MessageKey parentMessageID, int nestingLevel, int defaultsMask) {
            // Bit 2 of the mask selects the default nesting level.
            this.parentMessageId = parentMessageID;
            // Example: mask 2 with level 5 stores Integer.MAX_VALUE, while mask 0 keeps 5.
            this.nestingLevel = (defaultsMask & 2) != 0 ? Integer.MAX_VALUE : nestingLevel;
        }

        /** The default nesting level (no limit), as the reply editors ask for it. */
        public Factory(MessageKey parentMessageID) {
            this(parentMessageID, 0, 2);
        }

        /**
         * Stores the level unchanged, so passing Integer.MAX_VALUE here also gives a
         * non-collapsible reply.
         */
        public Factory(MessageKey parentMessageID, int nestingLevel) {

            this.parentMessageId = parentMessageID;
            this.nestingLevel = nestingLevel;
        }

        @Override

        public <T extends ViewModel> T create( Class<T> aClass) {
            Intrinsics.checkNotNullParameter(aClass, "modelClass");
            // Every instance gets the same key and level; the requested class is only
            // null-checked.
            return (T) new ActiveReplyViewModel(parentMessageId, nestingLevel);
        }
    }
}
