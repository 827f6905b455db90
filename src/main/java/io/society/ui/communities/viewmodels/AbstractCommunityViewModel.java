/*
 * Base list view model for community screens that tracks the account's subscription entitlement
 * and decides whether the user may create a root community or a sub-community here. It also keeps
 * a content filter predicate over hidden conversations and federations. Entitlement lives in one
 * LiveData, refreshed by updateEntitlement on lifecycle start, on subscription state changes and
 * on community or post conversation changes, and the two boolean LiveData values are derived from
 * it. onViewStart registers the instance as a listener on the adapter, ConversationManager and the
 * affiliate channel, and onViewStop must be called to remove those registrations. Vault changes
 * and filterContent grow two StateFlow lists that combine into contentFilter.
 */
package io.society.ui.communities.viewmodels;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlin.collections.CollectionsKt;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.LifecycleOwner;
import app.messaging.ConversationListener;
import logging.Logger2;
import app.subscription3.Batch;
import app.subscription3.Envelope;
import app.subscription3.RecordSet;
import app.subscription3.Subscription;
import app.subscription3.SubscriptionListener;
import app.subscription3.SubscriptionManager;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.model2.ActionType;
import app.model2.ItemType;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.wire.OSAdapter;
import subscription.AffiliateBindingResult;

import androidx.lifecycle.ViewModelKt;

import io.society.miviVia.android.sdk.common.ListViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Implements both listener interfaces so one instance can be registered with the adapter, with
 * ConversationManager and with the affiliate channel; T is passed through to ListViewModel.
 */
public abstract class AbstractCommunityViewModel<T> extends ListViewModel<T> implements SubscriptionListener, ConversationListener {

    /**
     * Holds the Batch read from the subscription status; setting it, including to null, recomputes
     * canCreateRoot and canCreateSub, and a null value makes both false.
     */
    @NotNull
    public final MutableLiveData<Batch> entitlement = new MutableLiveData<>();
    /**
     * Conversation ids hidden from the list; filterContent replaces the whole list instead of
     * mutating it so the StateFlow emits.
     */
    @NotNull
    public final MutableStateFlow<List<ConversationId>> filteredCommunityIds = StateFlowKt.MutableStateFlow(new ArrayList<>());
    /**
     * Federations whose conversations are hidden, kept under the same replace-not-mutate rule as
     * filteredCommunityIds.
     */
    @NotNull
    public final MutableStateFlow<List<FederationID>> filteredFederations = StateFlowKt.MutableStateFlow(new ArrayList<>());

    // Hides conversations and federations that were filtered out.
    @NotNull
    public final Flow<Function1<ConversationId, Boolean>> contentFilter =
            (Flow<Function1<ConversationId, Boolean>>) (Flow) FlowKt.combine(filteredCommunityIds, filteredFederations, new ContentFilterCoroutine(null));

    // Logic to determine if a community can be created.
    @NotNull
    public final LiveData<Boolean> canCreateRoot = Transformations.map(entitlement, v -> {
        boolean result;

        if (v != null) {
            List<Conversation> communities = this.miviVia.getConversationsByType(ProductArea.community);
            List<Conversation> rootCommunitiesCreated = new ArrayList<>();
            // A root community is a community-type conversation with no vault that the local owner
            // owns; these count against wp.count.
            for (Object element : communities) {
                Conversation it = (Conversation) element;
                if(it.vault==null && it.isOwner(this.miviVia.getLocalOwner())) {
                    rootCommunitiesCreated.add(it);
                }
            }
            int communitiesCreated = rootCommunitiesCreated.size();
            Batch wp = this.entitlement.getValue();
            // A missing batch gives -1, so the remaining allowance is negative and the result is
            // false.
            int communityCount = (wp==null) ? -1 : wp.count;
            int totalAllowedCommunities = communityCount - communitiesCreated;

            if (Logger2.getLevel() > 0) Logger2.log(null,"Root Communities Created: " + communitiesCreated);
            if (Logger2.getLevel() > 0) Logger2.log(null,"Root Communities Entitled: " + communityCount);
            if (Logger2.getLevel() > 0) Logger2.log(null,"Total Allowed Root Entitlements Left: " + totalAllowedCommunities);
            // Example: with count 3 and 2 roots already created, 1 remains and creation is
            // allowed; with 3 created it is 0 and creation is refused.
            result = totalAllowedCommunities > 0;
            if (Logger2.getLevel() > 0) Logger2.log(null,"Getting Entitlement:(Can create Root) " + result);

        } else {
            result = false;
        }

        return result;
    });
    @NotNull
    public final LiveData<Boolean> canCreateSub = Transformations.map(entitlement,v -> {
        boolean result;
        if (v != null) {
            List<Conversation> communities = this.miviVia.getConversationsByType(ProductArea.community);
            List<Conversation> subCommunitiesCreated = new ArrayList<>();
            // Sub-communities are the owned ones that do have a vault; they count against
            // errorCount rather than count.
            for (Object element : communities) {
                Conversation it = (Conversation) element;
                if(it.vault!=null && it.isOwner(this.miviVia.getLocalOwner())) {
                    subCommunitiesCreated.add(it);
                }
            }
            int communitiesCreated = subCommunitiesCreated.size();
            Batch wp = this.entitlement.getValue();
            int communityCount = (wp==null) ? -1 : wp.errorCount;
            int totalAllowedCommunities = communityCount - communitiesCreated;

            if (Logger2.getLevel() > 0) Logger2.log(null,"Getting Sub Communities Created: " + communitiesCreated);
            if (Logger2.getLevel() > 0) Logger2.log(null,"Getting Sub Communities Entitled: " + communityCount);
            if (Logger2.getLevel() > 0) Logger2.log(null,"Getting Total Allowed Sub Entitlements Left: " + totalAllowedCommunities);
            boolean isEntitled = totalAllowedCommunities > 0;
            ConversationId communityId = AbstractCommunityViewModel.this.communityId;

            boolean communityAvailable = false;

            // Creating a sub-community also needs this view's communityId to appear in the batch
            // entries; with no communityId this stays false.
            if(communityId!=null) {
                Batch wp2 = this.entitlement.getValue();
                if(wp2!=null) {
                    ArrayList<ConversationId> entries = new ArrayList<>(wp2.entries);
                    communityAvailable = entries.contains(communityId);
                }
            }
            // A view opened with a post board id only allows posts there, so sub-community
            // creation is ruled out.
            final boolean onlyPostsAllowed = (AbstractCommunityViewModel.this.postBoardId!=null);

            // Example: errorCount 4 with 1 owned sub-community leaves 3, yet the result is still
            // false unless the community is listed in entries and no post board id was given.
            result = isEntitled&&communityAvailable&&!onlyPostsAllowed;
            if (Logger2.getLevel() > 0) Logger2.log(null,"Getting Entitlement:(Sub) " + isEntitled);
            if (Logger2.getLevel() > 0) Logger2.log(null,"Getting Can create in :(Sub) " + communityAvailable);
            if (Logger2.getLevel() > 0) Logger2.log(null,"Getting If only posts allowed at this level " + onlyPostsAllowed);
            if (Logger2.getLevel() > 0) Logger2.log(null,"Getting :Can create Sub " + result);
        } else {
            result = false;
        }
        return result;
    });

    /**
     * Both are fixed at construction; communityId gates sub-community creation and a non-null
     * postBoardId blocks it.
     */
    @Nullable
    public final ConversationId communityId, postBoardId;
    /**
     * Refreshes the entitlement each time the observed owner starts.
     */
    public final DefaultLifecycleObserver entitlementObserver = new DefaultLifecycleObserver() {
        @Override
        public void onStart(@NotNull LifecycleOwner owner) {
            updateEntitlement();
        }
    };


    public AbstractCommunityViewModel(@Nullable ConversationId communityId, @Nullable ConversationId postBoardId) {
        super();
        this.communityId = communityId;
        this.postBoardId = postBoardId;
    }

    @Override
    public void onViewStart() {
        if(Logger2.getLevel() > 0) Logger2.log(null,"Adding listener to " + this);
        OSAdapter star = this.miviVia;
        star.checkLoggedIn();
        // addIfAbsent keeps repeated starts from registering the same instance twice.
        star.conversationListeners.addIfAbsent(this);
        ConversationManager.listeners.addIfAbsent(this);
        this.miviVia.addAffiliateListenerChecked(this);
    }

    /**
     * Undoes each registration made in onViewStart; ConversationManager.listeners is static, so
     * skipping this keeps the instance reachable and still receiving callbacks.
     */
    @Override
    public void onViewStop() {
        if(Logger2.getLevel() > 0) Logger2.log(null,"Removing listener from " + this);
        OSAdapter star = this.miviVia;
        star.checkLoggedIn();
        star.conversationListeners.remove(this);
        ConversationManager.listeners.remove(this);
        this.miviVia.removeAffiliateListener(this);
    }

    /**
     * Any subscription state change re-reads the entitlement rather than inspecting the given
     * record set.
     */
    @Override
    public void onStateChanged(@NotNull RecordSet state) {
        this.updateEntitlement();
    }

    // Update entitlement from White Star if events match.
    @Override
    public void onConversationChanged(@NotNull Conversation conversation, @NotNull ActionType changeType, @NotNull ItemType changeTarget, @Nullable List<MessageKey> ids) {
        // Only community and post conversations trigger a refresh; changes to other types are
        // ignored.
        if(conversation.getType()== ProductArea.community || conversation.getType()== ProductArea.post) {
            this.updateEntitlement();
        }
    }

    @Override
    public void onConversationDeleted(@NotNull Conversation conversation, @NotNull ItemType changeTarget, @Nullable List<ChunkRecord> crs, @Nullable List<MessageKey> ids) {

        // Deleting an owned community lowers the created count, so the creation flags are
        // recomputed.
        if(conversation.getType()== ProductArea.community || conversation.getType()== ProductArea.post) {
            this.updateEntitlement();
        }
    }

    // Updates entitlement.
    @NotNull
    public final Job updateEntitlement() {
        // The body never suspends: it reads the current subscription status synchronously and
        // publishes it to entitlement.
        @DebugMetadata(c = "io.society.ui.communities.viewmodels.AbstractCommunityViewModel$updateEntitlement$1", f = "AbstractCommunityViewModel.kt", l = {}, m = "invokeSuspend")
        final class UpdateEntitlementCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

            @Override
            public Object invoke(Object p1, Object p2) {
                CoroutineScope scope = (CoroutineScope) p1;
                Continuation completion = (Continuation) p2;
                // invoke builds a new instance per call and runs its body directly with a Unit
                // result.
                final UpdateEntitlementCoroutine continuation = new UpdateEntitlementCoroutine(completion);

                Unit result = Unit.INSTANCE;

                continuation.invokeSuspend(result);
                return result;
            }

            @Override
            @Nullable
            public final Object invokeSuspend(@NotNull Object result) {
                ResultKt.throwOnFailure(result);

                AbstractCommunityViewModel.this.miviVia.checkLoggedIn();

                Logger logger = SubscriptionManager.logger;
                Batch wp = SubscriptionManager.Companion.instance.getSubscriptionStatus().info;
                if(Logger2.getLevel() > 0) Logger2.log(null,"Getting Entitlement: " + wp);

                // LiveData.setValue must run on the main thread; viewModelScope dispatches on the
                // main dispatcher, which meets that.
                entitlement.setValue(wp);

                return Unit.INSTANCE;
            }


            public UpdateEntitlementCoroutine(final Continuation<? super UpdateEntitlementCoroutine> completion) {
                // Arity 2 matches the scope and continuation that invoke takes.
                super(2, (Continuation) completion);

            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                return (Continuation<Unit>) (Continuation) new UpdateEntitlementCoroutine((Continuation) completion);
            }
        }

        return BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateEntitlementCoroutine(null));
    }

    @Override
    public void onVaultChanged(@NotNull ConversationId conversationID, @NotNull ItemType changeTarget, @Nullable List<ChunkRecord> crs, @Nullable List<MessageKey> ids) {
        // A vault change hides that conversation by adding its id to the filtered list, which
        // makes contentFilter emit a new predicate.
        filterContent(conversationID,null);
    }

    @Override
    public void onEnvelope(@NotNull Envelope env) {
        // Turns the envelope into a binding result and passes it to the hook, which is empty here.
        onAffiliateBindingResult(AffiliateBindingResult.fromClaim(env));
    }

    /**
     * The binding this account's affiliate claim left (the envelope is the MCP's answer, see
     * OSAdapter.claimAffiliate); the content list re-reads its support state from it.
     */
    public void onAffiliateBindingResult(@Nullable AffiliateBindingResult result) {
    }

    /**
     * Subscription and token callbacks need no handling in this class.
     */
    @Override
    public void onSubscribed(@NotNull EndpointID serverId, @NotNull Subscription s) {
    }

    @Override
    public void onUnsubscribed(@NotNull EndpointID serverId, @NotNull Subscription s) {
    }

    @Override
    public void onTokenUpdated(@NotNull EndpointID endpointID, @Nullable String token, @NotNull FederationID org) {
    }

    /**
     * Either argument may be null and is then skipped; a repeated id is appended again, which is
     * harmless since the predicate only uses contains.
     */
    public final void filterContent(@Nullable ConversationId conversationID, @Nullable FederationID federationID) {
        List newList1;
        if(conversationID!=null) {
            // Copying into a new list is what makes the StateFlow emit, because setting an equal
            // value is ignored; it also leaves the list held by an earlier predicate unchanged.
            newList1 = CollectionsKt.toMutableList(this.filteredCommunityIds.getValue());
            newList1.add(conversationID);
            this.filteredCommunityIds.setValue(newList1);
            if(Logger2.getLevel() > 0) Logger2.log(null,"filterContent post/communities: " + this.filteredCommunityIds.getValue());
        }
        if(federationID!=null) {
            newList1 = CollectionsKt.toMutableList(this.filteredFederations.getValue());
            newList1.add(federationID);
            this.filteredFederations.setValue(newList1);
            if(Logger2.getLevel() > 0) Logger2.log(null,"filterContent feds: " + this.filteredFederations.getValue());
        }
    }
}
