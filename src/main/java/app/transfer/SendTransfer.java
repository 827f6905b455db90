/*
 * Holds the sending side of one transfer and tears it down when the data it depends on is deleted.
 * The full constructor registers the object with ConversationManager and, when there is a root
 * message, with MessageManager for that message. The deletion callbacks call destroy once the root
 * message or the source conversation goes away. destroy undoes both registrations, drops the
 * status entry keyed by descriptor.state and deletes the saved status file. It may also delete the
 * pending conversation, depending on a scan of the remaining transfers.
 */
package app.transfer;

import app.endpoint.FederationID;
import app.message2.Envelope;
import app.messaging.BiActionConsumer;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationListener;
import app.messaging.ConversationManager;
import app.model2.ActionType;
import app.model2.ItemType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Retains state for the sending side of a transfer
 */
public final class SendTransfer implements ConversationListener, ChangeListener {
    public static final Logger LOG = Logger.getLogger(SendTransfer.class.getSimpleName());
    public ConversationId conversation;
    /**
     * The root message
     */
    public MessageKey rootMessage;
    public Envelope descriptor;
    /**
     * One long per FederationID. ConfigLoader fills sentOffsets from the "d" object and ackOffsets
     * from the "e" object.
     */
    public final ConcurrentMap<FederationID, Long> sentOffsets = new ConcurrentHashMap<>();

    public final ConcurrentMap<FederationID, Long> ackOffsets = new ConcurrentHashMap<>();
    /**
     * Activity status
     */
    public boolean active = true;
    public SendTransfer(ConversationId sourceConversationId, MessageKey parentMessageKey, Envelope k) {
        conversation = sourceConversationId;
        rootMessage = parentMessageKey;
        descriptor = k;
        ConversationManager.listeners.addIfAbsent(this);
        if (rootMessage != null) {
            MessageManager.addListener(this, rootMessage);
        }
    }

    /**
     * Registers no listeners, unlike the other constructor, and leaves every field unset for a
     * loader such as ConfigLoader to fill.
     */
    public SendTransfer() {}

    @Override
    public void onChanged(ChunkRecord record, ActionType action, ItemType type) {

    }

    @Override
    public void onConversationChanged(Conversation conversation, ActionType action, ItemType itemType, List<MessageKey> list) {

    }

    @Override
    public void onDeleted(ChunkRecord record, MessageKey messageKey, ItemType type) {
        // Only message deletions matter. When a record is given its key is compared, otherwise the
        // bare message key is, so either form of notice for the root message triggers destroy.
        if (ItemType.message.equals(type)) {
            if (record != null) {
                if (record.key.equals(rootMessage)) {
                    LOG.log(Level.FINE, "Destroy send status {0} transfer, root message was deleted",
                            descriptor.state);
                    destroy();
                }
            } else {
                if (messageKey != null && messageKey.equals(rootMessage)) {
                    LOG.log(Level.FINE, "Destroy send status {0} transfer, root message was deleted",
                            descriptor.state);
                    destroy();
                }
            }
        }
    }

    @Override
    public void onConversationDeleted(Conversation revision, ItemType itemType, List<ChunkRecord> list, List<MessageKey> messageKeys) {
        // Objects.equals makes the match null-tolerant: a transfer with no conversation also
        // matches a revision whose creator is null.
        if (Objects.equals(conversation, revision.creator) && ItemType.conversation.equals(itemType)) {
            LOG.log(Level.FINE, "Destroy send status {0} transfer, conversation was deleted",
                    descriptor.state);
            destroy();
        }
    }

    @Override
    public void onVaultChanged(ConversationId conversationId, ItemType itemType, List<ChunkRecord> list, List<MessageKey> messageKeys) {

    }

    public void destroy() {
        // The active flag makes destroy idempotent, so several deletion callbacks can fire without
        // unregistering or deleting twice. descriptor must be set, because its state is read for
        // logging, as the map key and for the file name.
        if (active) {
            active = false;
            LOG.log(Level.FINE, "Destroy send status {0} object", descriptor.state);
            ConversationManager.listeners.remove(this);
            if (rootMessage != null) {
                MessageManager.removeListener(this, rootMessage);
            }
            MessageManager.transferStatuses.remove(descriptor.state);
            // The status file is named after the id of descriptor.state. A missing file or a
            // failed delete is skipped without any message.
            File d = new File(MessageManager.sendStatusDir, descriptor.state.id.toString());
            if (d.exists() && d.delete()) {
                MessageManager.logger.log(Level.FINER, "Deleted send status {0}", descriptor.state);
            }
            final ConversationId send = conversation;
            if (send != null) {
                // BiActionConsumer receives the conversation id and keep and may add to keep while
                // transferStatuses is walked. deletePendingConversation runs only if keep is still
                // empty afterwards.
                ArrayList<SendTransfer> keep = new ArrayList<>();
                MessageManager.transferStatuses.forEach(new BiActionConsumer(send, keep));

                if (keep.isEmpty()) {
                    ConversationManager.deletePendingConversation(send);
                }
            }
        }
    }
}
