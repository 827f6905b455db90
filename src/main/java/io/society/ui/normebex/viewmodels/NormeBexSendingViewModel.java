/*
 * Turns the local node's outgoing drop conversations into list items and, while progress callbacks
 * arrive, writes each send that reaches SENT as a JSON bundle message into one completed
 * conversation. The constructor finds or creates that conversation. onChunkProgress builds an
 * item, then under lock reuses a matching completed record or creates one, and passes the result
 * to setItem when shouldUpdate allows it. toItems and buildDropItem take progress from
 * acknowledged offsets in progressByChunk. statusFor maps a transferred count against a total to
 * PENDING_SEND, SENDING or SENT. parseCompletedDrop both reads completed records and deletes those
 * that are not a single bundle.
 */
package io.society.ui.normebex.viewmodels;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.collections.CollectionsKt;
import app.collect.CollectionUtils;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import events.UiEvent;
import app.format.FormatUtils;
import app.listener2.AppHelpersKt;
import logging.Logger2;
import app.message2.BodyPart;
import app.message2.ChunkId;
import app.message2.Envelope;
import app.message2.Message;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.model.NormeBexBundleItem;
import app.model.NormeBexFileTransferItem;
import app.model.NormeBexTransferItem;
import app.model.TransferState;
import app.normebex.continuations.NormeBexSendingRefreshContinuation;
import app.normebex.continuations.StringPassthroughFunction;
import app.text.JsonObject;
import app.transfer.ChunkRecord;
import app.transfer.ChunkSourceType;
import app.transfer.MessageKey;
import app.transfer.SendTransfer;
import app.util.Strings;
import app.util.UtilsKt;
import app.wire.OSAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

/**
 * Send-side NormeBex view model. It tracks acknowledged offsets per root chunk and records each
 * finished send once in the "Completed Outbound StarDrops" conversation.
 */
public final class NormeBexSendingViewModel extends NormeBexTransferViewModel {
    /**
     * Keyed by a root chunk's state field. buildDropItem reads the matching SendTransfer's
     * ackOffsets for one federation ID, and a missing transfer, map or entry counts as zero bytes
     * acknowledged.
     */
    public final HashMap<ChunkId, SendTransfer> progressByChunk = new HashMap();
    /**
     * Resolved once in the constructor and never reassigned; every completed record is created in,
     * read from or pruned from this conversation.
     */
    public final Conversation completedConversation;
    /**
     * Guards the search-then-create in onChunkProgress, so two SENT callbacks on this instance
     * cannot both miss the search and each create a completed record.
     */
    public final Object lock;
    /**
     * Each time the owner it is registered with resumes, it launches a
     * NormeBexSendingRefreshContinuation in this view model's scope; it does nothing until added
     * to a lifecycle.
     */
    public final DefaultLifecycleObserver refreshOnResume;

    /**
     * Reuses the first normeBexCompleted conversation whose title matches exactly and creates one
     * only when none exists. Two conversations with that title are never merged.
     */
    public NormeBexSendingViewModel() {
        ProductArea normeBexCompleted = ProductArea.normeBexCompleted;
        Iterator iterator = miviVia.getConversationsByType(normeBexCompleted).iterator();

        // The loop leaves element null when no conversation of that type has the exact title, and
        // that null selects the creation branch below.
        Object element;
        while (true) {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
            if (Objects.equals(((Conversation) element).title, "Completed Outbound StarDrops")) {
                break;
            }
        }

        Conversation conversation = (Conversation) element;
        if (conversation == null) {
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, "findCompletedOutBoundNormeBexConversation: Creating a new Completed Outbound StarDrops conversation because there was not one in the system");
            }

            // A login check comes before each static ConversationManager or EndpointManager call
            // in this class.
            miviVia.checkLoggedIn();
            conversation = ConversationManager.createEmptyConversation("Completed Outbound StarDrops", null, null, normeBexCompleted);
        } else {
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, Strings.concat("findCompletedOutBoundNormeBexConversation: found a '", conversation.title, "' and will be using that"));
            }

            // The whole block only builds a log summary of the existing records' part types; it
            // runs only when logging is enabled and does not affect which conversation is used.
            if (Logger2.getLevel() > 0) {
                List<MessageKey> messageKeys = conversation.getMessageKeys();
                List<ChunkRecord> records = new ArrayList<>();
                for (MessageKey messageKey : messageKeys) {
                    ChunkRecord record = this.getMessage(messageKey);
                    // Keys whose message cannot be fetched are skipped, so the summary can list
                    // fewer records than the conversation holds.
                    if (record == null) {
                        continue;
                    }
                    records.add(record);
                }

                ArrayList contentTypesByRecord = new ArrayList<>(CollectionUtils.capacityFor(records, 10));
                for (ChunkRecord record : records) {
                    Collection<BodyPart> bodyParts = record.descriptor.getParts();
                    Iterable partList = CollectionsKt.toList(bodyParts);
                    List<String> contentTypes = new ArrayList<>(CollectionUtils.capacityFor(partList, 10));
                    for (BodyPart part : (Iterable<BodyPart>) partList) {
                        contentTypes.add(part.type);
                    }
                    // Gives one string per record, with its part types joined by commas; a limit
                    // of -1 means the list is never truncated.
                    contentTypesByRecord.add(CollectionsKt.joinToString(contentTypes, ", ", "", "", -1, "...", StringPassthroughFunction.instance));
                }

                Logger2.log(null, "findCompletedInBoundNormeBexConversation: found a " + contentTypesByRecord);
            }
        }

        this.completedConversation = conversation;
        // When the view resumes, a refresh is launched in the view model scope.
        this.refreshOnResume = new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                NormeBexSendingViewModel model = NormeBexSendingViewModel.this;
                AppHelpersKt.asyncCoroutineWithDefaults(UtilsKt.getViewModelScope(model), null, 0, new NormeBexSendingRefreshContinuation(model, null), 3, null);
            }
        };
        this.lock = new Object();
    }

    public final boolean isMine(Envelope rootChunk) {
        // A root chunk counts as mine only when its owner equals the local node, and only such
        // chunks produce items in onChunkProgress and toItems.
        return Objects.equals(rootChunk.owner, miviVia.getLocalNode());
    }

    @Override
    public void onTransferDeleted(ConversationId conversationID, MessageKey messageID, Envelope rootChunk) {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "teeHeeTransferAbort(FILE): From message : " + String.valueOf(messageID == null ? null : messageID.uuid) + " ");
        }

        // Reports the deleted transfer as a Succeeded event, posted with postValue, whereas
        // onChunkReceived uses setValue.
        this.uiState.postValue(new UiEvent<>(NormeBexTransferViewModel.UiState.Succeeded.INSTANCE));
    }

    @Override
    public void onChunkProgress(ConversationId conversationID, MessageKey messageID, Envelope rootChunk, FederationID federationID, long bytesReceivedOrSent, long totalBytes) {
        TransferState sent = TransferState.SENT;
        // Callbacks with no root chunk, a chunk not owned here, or an unknown conversation are
        // ignored entirely.
        if (rootChunk != null && this.isMine(rootChunk)) {
            Conversation conversation = this.getConversation(conversationID);
            if (conversation != null) {
                // The transferred count is totalBytes, not bytesReceivedOrSent, and statusFor
                // compares it with rootChunk.timestamp: with timestamp 500, totalBytes 500 gives
                // SENT, 200 gives SENDING and 0 gives PENDING_SEND.
                NormeBexTransferItem dropItem = this.newDropItem(conversation, rootChunk, totalBytes, federationID);
                if (dropItem.state == sent) {
                    synchronized (this.lock) {
                        NormeBexTransferItem existing = null;
                        // parseCompletedDrop deletes non-bundle records as it goes, so this scan
                        // also prunes the completed conversation.
                        for (ChunkRecord record : this.completedConversation.getMessageList()) {
                            NormeBexTransferItem parsed = this.parseCompletedDrop(record);
                            // Matching relies on NormeBexTransferItem equality, not on message
                            // keys.
                            if (Objects.equals(parsed, dropItem)) {
                                existing = parsed;
                                break;
                            }
                        }

                        if (existing == null) {
                            if (Logger2.getLevel() > 0) {
                                Logger2.log(null, "handleAddingCompletedDrop(SENT): Creating new Completed NormeBex item for item {" + dropItem.conversationId + "}");
                            }

                            // An empty message is created first only to obtain its key; the edit
                            // below writes the real content.
                            ChunkRecord createMessageResult = miviVia.createMessage(this.completedConversation.creator, new Message());
                            if (Logger2.getLevel() > 0) {
                                Logger2.log(null, "RECEIVED : creating completed item.");
                            }

                            // The key is set on the item before toDataBundle runs, so the bundle
                            // is built from an item that already carries its own record's key.
                            dropItem.completedMessageId = createMessageResult.key;
                            JsonObject normebexCompleteJson = dropItem.toDataBundle();
                            Message completedContent = new Message(normebexCompleteJson);
                            miviVia.editMessage(this.completedConversation.creator, createMessageResult.key, completedContent, null, null, null);
                            JsonObject completedJson = completedContent.getJsonObject();
                            // The item handed on is rebuilt from the stored JSON in SENT state,
                            // the same way parseCompletedDrop reads records back.
                            dropItem = new NormeBexBundleItem(completedJson, sent);
                        } else {
                            if (Logger2.getLevel() > 0) {
                                Logger2.log(null, "handleAddingCompletedDrop(SENT): found item already in the completed stardrops returning that one.{" + dropItem.conversationId + "}");
                            }

                            dropItem = existing;
                        }
                    }
                }

                // Reached by every item built above, SENT or not, so in-progress states also
                // update the list when shouldUpdate accepts them.
                if (this.shouldUpdate(dropItem)) {
                    this.setItem(dropItem);
                }
            }
        }
    }

    @Override
    public void onChunkReceived(ConversationId conversationID, MessageKey messageID, Envelope responseMessageTimeUnit, FederationID federationID) {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "teeHeeTransferAbort(FEDERATION): From message : " + String.valueOf(messageID == null ? null : messageID.uuid) + " ,owner : " + federationID);
        }

        // A received chunk only marks the screen as Refreshing; no item is built here.
        this.uiState.setValue(new UiEvent<>(NormeBexTransferViewModel.UiState.Refreshing.INSTANCE));
    }

    @Override
    public Collection<NormeBexTransferItem> toItems(List<Conversation> starDrops) {
        List<NormeBexTransferItem> items = new ArrayList<>();
        for (Conversation conversation : starDrops) {
            Iterable recipients = conversation.getOtherParticipants();
            List<FederationID> invitees = conversation.getInvitedUsers();
            ArrayList recipientList = (ArrayList) recipients;
            // recipientList and recipients are the same object, so the invitees added here are
            // also visited by the recipient loop below.
            recipientList.addAll(invitees);

            Iterable parts = conversation.contentRef.getPartsByType("13");
            List<Envelope> rootChunks = new ArrayList<>(CollectionUtils.capacityFor(parts, 10));
            for (BodyPart part : (Iterable<BodyPart>) parts) {
                rootChunks.add(part.getRootChunk());
            }

            // For each own root chunk: one item per recipient, or one item for the local
            // federation ID when there are no recipients. For example, two participants plus one
            // invitee and two own chunks give six items. Chunks not owned here give none.
            for (Envelope rootChunk : rootChunks) {
                if (recipientList.isEmpty()) {
                    if (this.isMine(rootChunk)) {
                        FederationID myFederationID = miviVia.getMyFederationID();
                        items.add(this.buildDropItem(conversation, rootChunk, myFederationID));
                    }
                }

                for (FederationID subscriberFederationID : (Iterable<FederationID>) recipients) {
                    if (this.isMine(rootChunk)) {
                        items.add(this.buildDropItem(conversation, rootChunk, subscriberFederationID));
                    }
                }
            }
        }

        return items;
    }

    @Override
    public void onAborted(NormeBexTransferItem item) {
        Conversation conversation = miviVia.getConversation(item.conversationId);
        if (conversation != null) {
            // The int sum is widened for the comparison. With no other participants and no
            // invitees the whole conversation is deleted; otherwise only the aborted item's
            // federation ID is removed as a subscriber.
            if (((ArrayList) conversation.getOtherParticipants()).size() + conversation.getInvitedUsers().size() == 0L) {
                miviVia.deleteConversation(item.conversationId);
            } else {
                OSAdapter adapter = miviVia;
                ConversationId conversationId = item.conversationId;
                List followerIds = AppHelpersKt.singletonListOf(item.federationId);
                adapter.checkLoggedIn();
                ConversationManager.deleteSubscribers(conversationId, followerIds, OSAdapter.getTimestamp(), true);
            }
        }
    }

    public final NormeBexTransferItem parseCompletedDrop(ChunkRecord message) {
        Message content = message.descriptor;

        NormeBexBundleItem result = null;
        // A record is accepted only if it has a part of type 7 and exactly one part key; its JSON
        // then becomes a bundle item in SENT state.
        if (content.partsByType.containsKey("7") && content.partsByKey.keySet().size() == 1) {
            JsonObject normebex = content.getJsonObject();
            return new NormeBexBundleItem(normebex, TransferState.SENT);
        } else {
            if (Logger2.getLevel() > 0) {
                Collection<BodyPart> bodyParts = content.getParts();
                Logger2.log(null, FormatUtils.concat("getAllInBoundCompletedDrops : got a message that is not json ",
                        CollectionsKt.joinToString(bodyParts, ", ", "", "", -1, "...", ContentTypeSelector.INSTANCE)));
            }

            // Anything in the completed conversation that is not a single data bundle is removed.
            MessageKey messageKey = message.key;
            miviVia.deleteMessageFrom(completedConversation.creator, messageKey);
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, "getAllInBoundCompletedDrops : removing message that shouldn't be here. (" + messageKey + ")");
            }

            // The caller gets null for a pruned record, and null never equals the non-null item
            // searched for in onChunkProgress.
            return result;
        }
    }

    public final NormeBexTransferItem buildDropItem(Conversation conversation, Envelope rootChunk,
                                                    FederationID federationID) {
        ChunkId rootChunkID = rootChunk.state;
        // Lookup chain: the transfer for the root chunk's state, then its ackOffsets, then this
        // federation ID. A null at any step leaves offsetTransfer at 0, which statusFor reports as
        // PENDING_SEND.
        SendTransfer transfer = progressByChunk.get(rootChunkID);
        ConcurrentMap<FederationID, Long> offsetByFederationID;
        Long offset;
        long offsetTransfer;
        if (transfer != null && (offsetByFederationID = transfer.ackOffsets) != null
                && (offset = offsetByFederationID.get(federationID)) != null) {
            offsetTransfer = offset;
        } else {
            offsetTransfer = 0L;
        }

        TransferState status = statusFor(offsetTransfer, rootChunk.timestamp);
        NormeBexTransferItem item;
        // The transfer state with ordinal 7 is reported with the chunk's full size as transferred.
        switch (status.ordinal()) {
            case 7: {
                BodyPart part = conversation.contentRef.getPartByName(rootChunk.encoding);
                byte[] content = part == null ? null : part.content;
                // Transferred and total are both rootChunk.timestamp, so fullStatus is SENT unless
                // that size is 0, where statusFor's zero check gives PENDING_SEND.
                long size = rootChunk.timestamp;
                TransferState fullStatus = statusFor(size, size);
                miviVia.checkLoggedIn();
                String memberName = EndpointManager.getEarliestMember(federationID).getLabel();
                item = new NormeBexFileTransferItem(conversation.creator, federationID,
                        rootChunk.owner, conversation.createdTime, rootChunk.name,
                        rootChunk.status, memberName, content,
                        null, size, size, fullStatus);
                break;
            }
            default:
                // All other states keep the acknowledged offset as the transferred count.
                item = this.newDropItem(conversation, rootChunk, offsetTransfer, federationID);
                break;
        }
        return item;
    }

    public final NormeBexTransferItem newDropItem(Conversation conversation, Envelope rootChunk,
                                                  long transferred, FederationID federationID) {
        // The content bytes come from the conversation part named by rootChunk.encoding and are
        // null when no such part exists.
        BodyPart part = conversation.contentRef.getPartByName(rootChunk.encoding);
        byte[] content = part == null ? null : part.content;

        TransferState status = statusFor(transferred, rootChunk.timestamp);
        miviVia.checkLoggedIn();
        // The displayed member name is the label of the earliest member for the federation ID.
        String memberName = EndpointManager.getEarliestMember(federationID).getLabel();
        return new NormeBexFileTransferItem(conversation.creator, federationID,
                rootChunk.owner, conversation.createdTime, rootChunk.name,
                rootChunk.status, memberName, content,
                null, transferred, rootChunk.timestamp, status);
    }

    @Override
    public void onTransferCreated(ConversationId conversationID, MessageKey messageID,
                                  Envelope rootChunk, ChunkSourceType chunkBytes,
                                  byte[] fileReference, String mimeTypes) {
    }

    public final TransferState statusFor(long transferred, long completed) {
        // The zero check comes first, so (0, 0) gives PENDING_SEND rather than SENT; otherwise
        // (40, 100) gives SENDING, and (100, 100) or (120, 100) gives SENT.
        if (transferred == 0L) {
            return TransferState.PENDING_SEND;
        } else {
            return transferred >= completed ? TransferState.SENT : TransferState.SENDING;
        }
    }
}
