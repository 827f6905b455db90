package app.interactors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.endpoint.EndpointID;
import logging.Logger2;
import app.message2.BodyPart;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.wire.OSAdapter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that reports whether any star-drop conversation shows activity for the local
 * owner after resumeTime. Conversations outside the owner's domain are checked first, then those
 * inside it.
 */
@DebugMetadata(c = "io.society.interactors.ChatListInteractor$hasAnyUnseenStarDropsOnResume$2", f = "ChatListInteractor.kt", l = {}, m = "invokeSuspend")
public final class UnseenStarDropsCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final /* synthetic */ ConversationInteractor interactor;
    public final /* synthetic */ long resumeTime;

    public UnseenStarDropsCheck(ConversationInteractor conversationInteractor, long resumeTime, Continuation continuation) {
        super(2, continuation);
        this.interactor = conversationInteractor;
        this.resumeTime = resumeTime;
    }

    public final Continuation create(Object value, Continuation continuation) {
        UnseenStarDropsCheck unseenStarDropsCheck = new UnseenStarDropsCheck(this.interactor, this.resumeTime, continuation);
        unseenStarDropsCheck.scope = value;
        return unseenStarDropsCheck;
    }

    @Override
    public Object invoke(Object object, Object continuation) {
        return ((UnseenStarDropsCheck) create(object, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        OSAdapter adapter = interactor.miviVia;
        ProductArea productArea = ProductArea.normeBex;
        adapter.checkLoggedIn();
        // This result is walked twice, once per domain split, so it must be an Iterable that can
        // be iterated more than once.
        Iterable conversations = ConversationManager.getConversationsOfType(productArea);
        ConversationInteractor ownerInteractor = interactor;
        // Conversations outside the local owner's domain.
        List<ConversationId> destination1 = new ArrayList<>();
        for (Object element : conversations) {
            if (!((ConversationId) element).isInDomain(ownerInteractor.miviVia.getLocalOwner())) {
                destination1.add((ConversationId) element);
            }
        }
        ConversationInteractor weightInteractor = interactor;
        long since = resumeTime;
        boolean check = false;
        // The first out-of-domain conversation whose participant weight for the local owner
        // exceeds resumeTime sets check and ends this loop. The in-domain pass still runs
        // afterwards.
        for (ConversationId info : destination1) {
            if (since < weightInteractor.miviVia.getConversation(info).getParticipantWeight(weightInteractor.miviVia.getLocalOwner())) {
                check = true;
                break;
            }
        }
        ConversationInteractor domainInteractor = interactor;
        // Conversations inside the local owner's domain.
        List<ConversationId> destination2 = new ArrayList<>();
        for (Object element : conversations) {
            if (((ConversationId) element).isInDomain(domainInteractor.miviVia.getLocalOwner())) {
                destination2.add((ConversationId) element);
            }
        }
        ConversationInteractor messageInteractor = interactor;
        long since2 = resumeTime;
        for (ConversationId conversationId : destination2) {
            Conversation conversation = messageInteractor.miviVia.getConversation(conversationId);
            // Only in-domain conversations with no other participants and an owner profile
            // activity stamp of 0 have their messages inspected. All others are skipped.
            if (!conversation.getOtherParticipants().isEmpty() || conversation.getOwnerProfile().activityStamp != 0L) {
                continue;
            }
            for (MessageKey key : conversation.getMessageKeys()) {
                ChunkRecord record = messageInteractor.miviVia.getMessage(key);
                if (record == null) {
                    continue;
                }
                // Messages with no "13" entries cannot give an origin, so they are logged and
                // skipped.
                Collection entries = record.descriptor.getPartsByType("13");
                if (entries.isEmpty()) {
                    if (Logger2.loggerCount() > 0) {
                        Logger2.log(null, "hasAnyUnseenStarDropsOnResume: Root Chunk is null or empty");
                    }
                    continue;
                }
                // Only the first entry's root chunk origin is used, and the entries collection is
                // cast to ArrayList to read it.
                EndpointID origin = ((BodyPart) ((ArrayList) entries).get(0)).getRootChunk().owner;
                if (messageInteractor.miviVia.findEndpoint(origin) == null) {
                    if (Logger2.loggerCount() > 0) {
                        Logger2.log(null, "hasAnyUnseenStarDropsOnResume: Origin is null");
                    }
                    continue;
                }
                // Messages from the local node never count. The weight test does not depend on the
                // message, so the first message from another known origin decides for its
                // conversation.
                if (!Intrinsics.areEqual(origin, messageInteractor.miviVia.getLocalNode()) && since2 < conversation.getParticipantWeight(messageInteractor.miviVia.getLocalOwner())) {
                    return true;
                }
            }
        }
        // Reached only when no in-domain conversation matched. The result is whatever the
        // out-of-domain pass found.
        return check;
    }
}
