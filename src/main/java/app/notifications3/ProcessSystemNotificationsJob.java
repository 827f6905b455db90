/*
 * Coroutine body that loads the stored system notification conversation and rebuilds the manager's
 * static lookup maps from its messages. It takes the first systemNotification conversation whose
 * origin is "Notifications", makes it current, and parses each message's "soc_not" part as JSON
 * into a SocietyNotification. Depending on the type's ordinal, the message key is filed under the
 * origin endpoint, the community and its posts, the conversation, the federation, the reply
 * conversation, or the conversation plus parent message. When no such conversation exists, an
 * empty one is created and made current instead.
 */
package app.notifications3;

import kotlin.collections.SetsKt;
import kotlin.collections.MapsKt;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.message2.Message;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.messaging.Conversation;
import app.text.JsonObject;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.message2.BodyPart;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.text.Charsets;

import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "io.society.common.notifications.SocietyNotificationManager2$registerWithContext$3", f = "SocietyNotificationManager2.kt", l = {}, m = "invokeSuspend")
public final class ProcessSystemNotificationsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public ProcessSystemNotificationsJob(SocietyNotificationManager societyNotificationManager, Continuation<? super ProcessSystemNotificationsJob> continuation) {
        super(2, (Continuation) continuation);
        this.manager = societyNotificationManager;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invokeSuspend runs on the new instance, so the scope field set in create is visible to
        // it. Its result is discarded and Unit is returned.
        ProcessSystemNotificationsJob processSystemNotificationsJob = (ProcessSystemNotificationsJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        processSystemNotificationsJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ProcessSystemNotificationsJob processSystemNotificationsJob = new ProcessSystemNotificationsJob(this.manager, continuation);
        // The scope argument is kept in a field because invokeSuspend reads it back; the
        // constructor does not take it.
        processSystemNotificationsJob.scope = obj;
        return processSystemNotificationsJob;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The area is captured first because the fallback at the end also creates its empty
        // conversation in this area.
        ProductArea productArea = ProductArea.systemNotification;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Iterator it = SocietyNotificationManager.messageRepository.getConversationsOfType(productArea).iterator();
        Object obj2 = null;
        // Linear search that stops at the first match. obj2 stays null when nothing matches or the
        // list is empty.
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (Intrinsics.areEqual(((Conversation) next).origin, "Notifications")) {
                obj2 = next;
                break;
            }
        }
        Conversation conversation = (Conversation) obj2;
        if (conversation == null) {
            // obj is reused as a flag: null marks that no conversation was found, and Unit that
            // one was processed. The check after this branch reads it.
            obj = null;
        } else {
            SocietyNotificationManager societyNotificationManager2 = SocietyNotificationManager.INSTANCE;
            SocietyNotificationManager.currentConversation = conversation;
            // Messages are looked up by the conversation creator's key. Records without a
            // descriptor or without a "soc_not" part are not filed, but still reach the view
            // updates below.
            for (ChunkRecord record : SocietyNotificationManager.messageRepository.getMessages(conversation.creator)) {
                Message message = record.descriptor;
                if (message != null) {
                    BodyPart bodyPart = message.getPartByName("soc_not");
                    byte[] bArr = bodyPart == null ? null : bodyPart.content;
                    if (bArr != null) {
                        // The part bytes are decoded as UTF-8 JSON. A type name with no matching
                        // constant parses to unknown rather than throwing.
                        SocietyNotification parse = SocietyNotification.parse(new JsonObject(new String(bArr, Charsets.UTF_8)));
                        // Ordinals follow SocietyNotificationType's declaration order: 0
                        // passwordRecoveryFraud, 1 newPostInCommunity, 2 newConversation, 4
                        // newConnection, 6 replyToPost, 7 replyToReply. Any other ordinal matches
                        // no case, and the record is not filed.
                        switch (parse.type.ordinal()) {
                            case 0:
                                EndpointID endpointID = parse.endpointId;
                                if (endpointID != null) {
                                    Map<EndpointID, Set<MessageKey>> map = SocietyNotificationManager.originNotifications;
                                    // Fraud alerts collect every message key per origin endpoint.
                                    // An existing set grows; otherwise a one-element mutable set
                                    // is created so that later records can add to it.
                                    if (map.containsKey(endpointID)) {
                                        Set<MessageKey> set = map.get(endpointID);
                                        if (set != null) {
                                            MessageKey key = record.key;
                                            set.add(key);
                                            break;
                                        } else {
                                            break;
                                        }
                                    } else {
                                        MessageKey key2 = record.key;
                                        map.put(endpointID, SetsKt.mutableSetOf(key2));
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            case 1:
                                ConversationId conversationId = parse.parentConversationId;
                                if (conversationId != null) {
                                    Map<ConversationId, MessageKey> map2 = SocietyNotificationManager.communityNotifications;
                                    MessageKey key3 = record.key;
                                    // The community maps to this message, and each post in
                                    // conversationIds maps to the same key. A later record for the
                                    // same id overwrites the earlier key.
                                    map2.put(conversationId, key3);
                                    Iterable<ConversationId> iterable = parse.conversationIds;
                                    if (iterable != null) {
                                        for (ConversationId conversationId2 : iterable) {
                                            Map<ConversationId, MessageKey> map3 = SocietyNotificationManager.postNotifications;
                                            MessageKey key4 = record.key;
                                            map3.put(conversationId2, key4);
                                        }
                                        break;
                                    } else {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            case 2:
                                ConversationId conversationId3 = parse.conversationId;
                                if (conversationId3 != null) {
                                    Map<ConversationId, MessageKey> map4 = SocietyNotificationManager.newMessageNotifications;
                                    MessageKey key5 = record.key;
                                    // Only the latest record per conversation is kept, because put
                                    // replaces any previous key.
                                    map4.put(conversationId3, key5);
                                    break;
                                } else {
                                    break;
                                }
                            case 4:
                                FederationID federationID = parse.federationId;
                                if (federationID != null) {
                                    // Keyed by federation id. A null id leaves the record unfiled,
                                    // and a repeated id keeps only the later key.
                                    Map<FederationID, MessageKey> map5 = SocietyNotificationManager.endpointNotifications;
                                    MessageKey key6 = record.key;
                                    map5.put(federationID, key6);
                                    break;
                                } else {
                                    break;
                                }
                            case 6:
                                ConversationId conversationId4 = parse.conversationId;
                                if (conversationId4 != null) {
                                    Map<ConversationId, MessageKey> map6 = SocietyNotificationManager.replyNotifications;
                                    MessageKey key7 = record.key;
                                    map6.put(conversationId4, key7);
                                    break;
                                } else {
                                    break;
                                }
                            case 7:
                                ConversationId conversationId5 = parse.conversationId;
                                if (conversationId5 != null) {
                                    MessageKey messageKey = parse.parentMessageId;
                                    if (messageKey != null) {
                                        // Replies to replies need both ids. The inner map is keyed
                                        // by parent message, so one conversation can track several
                                        // parents, each with its latest reply key.
                                        Map<ConversationId, Map<MessageKey, MessageKey>> map7 = SocietyNotificationManager.replyToReplyNotifications;
                                        if (map7.containsKey(conversationId5)) {
                                            Map<MessageKey, MessageKey> map8 = map7.get(conversationId5);
                                            if (map8 != null) {
                                                MessageKey key8 = record.key;
                                                map8.put(messageKey, key8);
                                                break;
                                            } else {
                                                break;
                                            }
                                        } else {
                                            Pair[] pairArr = new Pair[1];
                                            MessageKey key9 = record.key;
                                            pairArr[0] = new Pair(messageKey, key9);
                                            // The first entry for this conversation creates a
                                            // mutable map so that later records can put into it.
                                            map7.put(conversationId5, MapsKt.mutableMapOf(pairArr));
                                            break;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
                SocietyNotificationManager societyNotificationManager3 = SocietyNotificationManager.INSTANCE;
                // These refresh calls run once per record, after the record is filed or skipped,
                // so the views follow the maps as they grow.
                societyNotificationManager3.updateLastConnectionsView();
                societyNotificationManager3.updateLastConversationsView();
                societyNotificationManager3.updateLastConversationsView();
                societyNotificationManager3.refreshNotifications();
                societyNotificationManager3.updateLastNormeBexView();
            }
            obj = Unit.INSTANCE;
        }
        if (obj == null) {
            // No stored conversation was found: a new empty Notifications conversation becomes
            // current (the adapter must be logged in to create it).
            SocietyNotificationManager.messageRepository.checkLoggedIn();
            SocietyNotificationManager.currentConversation = ConversationManager.createEmptyConversation("Notifications", null, null, productArea);
        }
        return Unit.INSTANCE;
    }

    private final SocietyNotificationManager manager;

    // Set by create and read by invokeSuspend. It is null on an instance built directly through
    // the constructor.
    private Object scope;
}
