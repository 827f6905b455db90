/*
 * Backs one reply row in a post's reply list. bindReply reads the reply's ChunkRecord and the
 * message, conversation and metadata managers, then posts author, body, age, child-reply count,
 * vote direction and owner flags into LiveData; the constructor and reinitialize() run it with the
 * stored record. onRetry() registers the model for its message key and for endpoint changes, and
 * onBack() removes each registration. Matching callbacks launch a coroutine on the main dispatcher
 * that binds again. Two SubscriptionActions objects either open billing or show a snackbar, or
 * record an up or down vote.
 */
package io.society.ui.communities.post.viewmodels.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import billing.BillingEvents;

import app.binding2.RecyclerItem;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Dispatchers;

import app.endpoint.EndpointListener;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;

import kotlin.jvm.functions.Function2;

import io.society.R;
import io.society.common.recyclerview.viewmodels.ReInitViewModel;
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;

import java.util.Objects;
import java.util.Set;

import kotlin.Unit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;

import app.reply.ReplyStatusState;

import app.subscription.SubscriptionClickListener;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.transfer.ChangeListener;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;

import app.model2.ActionType;
import app.model2.ItemType;
import app.model2.Trend;

import app.ui.AppUtils;

import androidx.lifecycle.ViewModelKt;

public final class ReplyItemViewModel extends ReInitViewModel implements BillingEvents, ReplyStatusState, ChangeListener, EndpointListener {

    public final ChunkRecord reply;
    public final ConversationId postId;
    public final ConversationId communityId;
    /**
     * Nesting level of the reply; its only use is to lower ageInMillis by 5 per level.
     */
    public final int depth;
    public final MutableLiveData<Boolean> isOwner;
    public final MutableLiveData<String> authorName;
    public final MutableLiveData<String> replyBody;
    public final MutableLiveData<Long> ageInMillis;
    public final MutableLiveData<Long> replyCount;
    public final MutableLiveData<Long> upvoteCount;
    public final MutableLiveData<Trend> voteState;
    public final MutableLiveData<Long> replyTimestamp;
    /**
     * Opposite of isOwner, computed from the same owner comparison. It starts false and is exposed
     * as isVisible().
     */
    public final MutableLiveData<Boolean> isNotOwner;
    /**
     * Not final because it holds the inherited subscribedState object itself, so its value follows
     * that LiveData. It is exposed as isEnabled().
     */
    public MutableLiveData<Boolean> isUpvoteEnabled;

    public ReplyItemViewModel(ConversationId postID, ConversationId communityID, ChunkRecord reply, int depth) {
        this.postId = postID;
        this.communityId = communityID;
        this.reply = reply;
        this.depth = depth;
        this.isUpvoteEnabled = subscribedState;
        this.isOwner = new MutableLiveData<>();
        this.authorName = new MutableLiveData<>();
        this.replyBody = new MutableLiveData<>();
        this.ageInMillis = new MutableLiveData<>();
        this.replyCount = new MutableLiveData<>();
        this.upvoteCount = new MutableLiveData<>();
        // voteState starts at Trend.none and isNotOwner at false. The other fields stay empty
        // until bindReply's posts arrive.
        this.voteState = new MutableLiveData<>(Trend.none);
        this.replyTimestamp = new MutableLiveData<>();
        this.isNotOwner = new MutableLiveData<>(false);

        // Must stay last: bindReply posts to every LiveData field above. reply must also be
        // non-null, since its key is read at once.
        reinitialize();
    }

    /**
     * Uses postValue throughout, so it can run on any thread and observers get the values on the
     * main thread later. The change argument is only read: reply keeps the record given at
     * construction.
     */
    public final void bindReply(ChunkRecord change) {
        FederationID owner = change.key.type;
        this.isOwner.postValue(Objects.equals(owner, miviVia.getLocalOwner()));
        this.authorName.postValue(AppUtils.resolveName(change.key.type, this.postId, this.communityId, change.label));
        this.replyBody.postValue(change.descriptor.toText());
        long time = miviVia.getChainLength(postId, change.key);
        // Example: a chain length of 1000 at depth 3 gives 1000 - 15 = 985.
        this.ageInMillis.postValue(time - (depth * 5L));
        // get reply count of this message
        miviVia.ensureReady();
        Conversation conversation = ConversationManager.getConversation(postId);
        long count = 0L;
        // No conversation, or no children entry for this key, gives a count of 0; otherwise the
        // count is the size of the child key set.
        if (conversation != null) {
            Set<MessageKey> replies = conversation.messages.parentToChildren.get(change.key);
            if (replies != null) {
                count = replies.size();
            }
        }
        replyCount.postValue(count);
        this.upvoteCount.postValue(change.createdTime);
        miviVia.ensureReady();
        // The vote direction is read from metadata only when MessageManager.find(key, false)
        // returns a record; otherwise it is Trend.none.
        this.voteState.postValue(MessageManager.find(change.key, false) != null ? MessageManager.getMetaData(change.key).address.direction : Trend.none);
        this.replyTimestamp.postValue(change.accessCount);
        this.isNotOwner.postValue(!Objects.equals(owner, miviVia.getLocalOwner()));
        // isUpvoteEnabled is pointed at subscribedState again on every bind. isEnabled() returns
        // whatever object the field holds when it is called.
        this.isUpvoteEnabled = subscribedState;
    }

    @Override
    public RecyclerItem getNavigator() {
        return new RecyclerItem(this, R.layout.item_post_reply, 63);
    }

    @Override
    public void reinitialize() {
        // Rebinds from the stored record, then refreshes the subscription state that the vote
        // controls follow.
        bindReply(reply);
        notifyReinitialized();
    }

    /**
     * A reply row taken up again (the list reuses its view model) shows the current subscription
     * state, which its vote button follows (isUpvoteEnabled is subscribedState).
     */
    private void notifyReinitialized() {
        updateSubscriptions();
    }

    @Override
    public void onRetry() {
        // Registers in four places: the node map entry from this model to its key, a
        // MessageManager listener for that key, and both endpoint listener lists. addIfAbsent
        // stops repeated onRetry calls from adding this model twice to the endpoint lists.
        miviVia.ensureReady();
        miviVia.nodeMap.put(this, reply.key);
        MessageManager.addListener(this, reply.key);
        miviVia.ensureReady();
        miviVia.endpointListeners.addIfAbsent(this);
        EndpointManager.listeners.addIfAbsent(this);
    }

    @Override
    public void onBack() {
        // Reverses each registration from onRetry, so afterwards no message or endpoint callbacks
        // reach this model.
        miviVia.ensureReady();
        miviVia.nodeMap.remove(this, reply.key);
        MessageManager.removeListener(this, reply.key);
        miviVia.ensureReady();
        miviVia.endpointListeners.remove(this);
        EndpointManager.listeners.remove(this);
    }

    /**
     * Rebinds with the changed record, not the stored one, on the main dispatcher in
     * viewModelScope, which is cancelled when the model is cleared. reply itself is not replaced,
     * so a later reinitialize() or endpoint refresh binds the original record again.
     */
    @Override
    public void onChanged(ChunkRecord change, ActionType action, ItemType changeType) {
        // Null records and records for other keys are ignored, so only updates to this row's
        // message rebind it.
        if (change == null) {
            return;
        }
        if (!Objects.equals(change.key,reply.key)) {
            // not our record
            return;
        }
        // reacts only to the ActionType constant at ordinal 1
        if (action != null && action.ordinal() == 1) {
            // sync with main
            BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getMain(), CoroutineStart.DEFAULT, new MessageChangedAction(this,change,null));
        }
    }

    /**
     * Deletions are not handled; the row keeps its last bound values.
     */
    @Override
    public void onDeleted(ChunkRecord change, MessageKey lastInChain, ItemType type) {

    }

    /**
     * Coroutine body for onChanged. create() makes a fresh copy with the given completion,
     * invoke() starts it, and invokeSuspend() rethrows a failed result through
     * AppUtils.throwIfFailure before binding the captured chunk.
     */
    private static final class MessageChangedAction extends SuspendLambda implements Function2<Object, Object, Object> {
        private final ReplyItemViewModel owner;
        private final ChunkRecord chunk;

        public MessageChangedAction(ReplyItemViewModel owner, ChunkRecord chunk, Continuation<? super MessageChangedAction> completion) {
            super(2, (Continuation) completion);
            this.owner = owner;
            this.chunk = chunk;
        }

        @Override
        public final Continuation<Unit> create(Object sender, Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation) new MessageChangedAction(owner,chunk,(Continuation) completion);
        }

        @Override
        public Object invoke(Object sender, Object completion) {
            return ((MessageChangedAction) (Continuation) create(sender, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object sender) {
            AppUtils.throwIfFailure(sender);
            owner.bindReply(chunk);
            return Unit.INSTANCE;
        }
    }

    /**
     * Same pattern as MessageChangedAction, but binds the stored reply again; onEndpointChanged
     * launches it.
     */
    private static final class EndpointDeletedAction extends SuspendLambda implements Function2<Object, Object, Object> {
        private final ReplyItemViewModel owner;

        public EndpointDeletedAction(ReplyItemViewModel owner, Continuation<? super EndpointDeletedAction> completion) {
            super(2, (Continuation) completion);
            this.owner = owner;
        }

        @Override
        public final Continuation<Unit> create(Object sender, Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation) new EndpointDeletedAction(owner,(Continuation) completion);
        }

        @Override
        public Object invoke(Object sender, Object completion) {
            return ((EndpointDeletedAction) (Continuation) create(sender, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object sender) {
            AppUtils.throwIfFailure(sender);
            owner.bindReply(owner.reply);
            return Unit.INSTANCE;
        }
    }

    /**
     * Same body as EndpointDeletedAction; onEndpointChangeDetail launches it when an endpoint is
     * added.
     */
    private static final class EndpointChangedAction extends SuspendLambda implements Function2<Object, Object, Object> {
        private final ReplyItemViewModel owner;

        public EndpointChangedAction(ReplyItemViewModel owner, Continuation<? super EndpointChangedAction> completion) {
            super(2, (Continuation) completion);
            this.owner = owner;
        }

        @Override
        public final Continuation<Unit> create(Object sender, Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation) new EndpointChangedAction(owner,(Continuation) completion);
        }

        @Override
        public Object invoke(Object sender, Object completion) {
            return ((EndpointChangedAction) (Continuation) create(sender, (Continuation<?>) completion)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object sender) {
            AppUtils.throwIfFailure(sender);
            owner.bindReply(owner.reply);
            return Unit.INSTANCE;
        }
    }

    /**
     * The ReplyStatusState slots map to row fields: load state is voteState, enabled is
     * isUpvoteEnabled, timestamp is replyTimestamp and visible is isNotOwner.
     */
    @Override
    public MutableLiveData<Trend> getLoadState() {
        return voteState;
    }

    @Override
    public MutableLiveData<Boolean> isEnabled() {
        return isUpvoteEnabled;
    }

    @Override
    public MutableLiveData<Long> getTimestamp() {
        return replyTimestamp;
    }

    @Override
    public MutableLiveData<Boolean> isVisible() {
        return isNotOwner;
    }

    /**
     * Up-vote actions. The request path starts BillingActivity2 with the JUST_GO_BACK extra set to
     * true, and a subscribed click records Trend.up for this reply in the post.
     */
    @Override
    public SubscriptionClickListener.SubscriptionActions getPagingSource() {
        final ReplyItemViewModel model = this;
        return new SubscriptionClickListener.SubscriptionActions() {
            @Override
            public void onSubscribeRequested(View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                Context context = view.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "view.context");
                Intrinsics.checkNotNullParameter(context, "context");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from the view's context even when
                // that context is not an Activity.
                context.startActivity(new Intent(context, BillingActivity2.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true));
            }

            @Override
            public void onSubscribedClick(View view) {
                Intrinsics.checkNotNullParameter(view, "v");
                model.miviVia.addMessage(model.postId, model.reply.key, Trend.up);
            }
        };
    }

    /**
     * Down-vote actions. The request path shows the subscribe snackbar instead of opening billing,
     * and a subscribed click records Trend.down.
     */
    @Override
    public SubscriptionClickListener.SubscriptionActions getPagerCallbacks() {
        final ReplyItemViewModel model = this;
        return new SubscriptionClickListener.SubscriptionActions() {
            @Override
            public void onSubscribeRequested(View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                model.showSubscribeSnackbar(view, R.string.replies);
            }

            @Override
            public void onSubscribedClick(View view) {
                Intrinsics.checkNotNullParameter(view, "v");
                model.miviVia.addMessage(model.postId, model.reply.key, Trend.down);
            }
        };
    }

    /**
     * Only endpoint and federation changes count. A null endpoint gives a null id, which matches a
     * reply whose key type is also null. A match rebinds the stored reply on the main dispatcher.
     */
    @Override
    public void onEndpointChanged(NodeSettings endpoint, ItemType type) {
        if ((type == ItemType.endpoint || type == ItemType.federation)) {
            FederationID id = null;
            if (endpoint != null) {
                id = endpoint.identity.federationId;
            }
            if (Objects.equals(id, this.reply.key.type)) {
                // we require refresh now
                BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getMain(), CoroutineStart.DEFAULT, new EndpointDeletedAction(this,null));
            }
        }
    }

    @Override
    public void onEndpointChangeDetail(NodeSettings endpoint, ActionType action, ItemType type) {
        // Unlike onEndpointChanged, any added endpoint rebinds this row, whatever its federation.
        if (type == ItemType.endpoint && action == ActionType.add) {
            BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getMain(), CoroutineStart.DEFAULT, new EndpointChangedAction(this,null));
        }
    }

    public static final class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ConversationId postId;
        public final ConversationId communityId;
        public final ChunkRecord reply;
        public final int depth;

        public Factory(ConversationId postID, ConversationId communityID, ChunkRecord reply, int depth) {
            // postID and communityID are checked but reply is not. The constructor reads reply.key
            // at once, so a null reply throws in create().
            Intrinsics.checkNotNullParameter(postID, "postID");
            Intrinsics.checkNotNullParameter(communityID, "communityID");
            this.postId = postID;
            this.communityId = communityID;
            this.reply = reply;
            this.depth = depth;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new ReplyItemViewModel(postId, communityId, reply, depth);
        }
    }
}
