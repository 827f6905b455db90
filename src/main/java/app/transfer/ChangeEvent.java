package app.transfer;

import app.endpoint.FederationID;
import app.message2.Envelope;
import app.messaging.ConversationId;
import app.model2.ActionType;
import app.model2.ItemType;

/**
 * One queued message or transfer change (MessageManager.queueEvent); the event thread hands it to
 * the ChangeListeners of its key and to the transfer listeners, by type.
 */
public final class ChangeEvent {
    public enum Type {
        change,
        delete,
        transferUpdate,
        transferComplete,
        transferAbortFile
    }

    public Type type;
    public ChunkRecord record;
    public MessageKey key;
    public ActionType action;
    public ItemType target;
    public ConversationId conversation;
    public MessageKey rootKey;
    public Envelope transfer;
    public FederationID federation;
    public long progress;
    public long total;
    public ChunkSourceType accessMode;
    public byte[] data;
    public String filePath;

    public static ChangeEvent forChange(ChunkRecord record, ActionType action, ItemType target) {
        ChangeEvent event = new ChangeEvent();
        event.type = Type.change;
        event.record = record;
        event.key = record.key;
        event.action = action;
        event.target = target;
        return event;
    }

    public static ChangeEvent forDelete(ChunkRecord record, MessageKey key, ItemType target) {
        ChangeEvent event = forDeleteKey(key, target);
        event.record = record;
        return event;
    }

    /** A deletion of a message that is no longer held: listeners get a null record. */
    public static ChangeEvent forDeleteKey(MessageKey key, ItemType target) {
        ChangeEvent event = new ChangeEvent();
        event.type = Type.delete;
        event.key = key;
        event.target = target;
        return event;
    }

    public static ChangeEvent forTransferUpdate(ConversationId conversation, MessageKey rootKey, Envelope transfer,
                                                FederationID federation, long progress, long total) {
        ChangeEvent event = forTransfer(Type.transferUpdate, conversation, rootKey, transfer);
        event.federation = federation;
        event.progress = progress;
        event.total = total;
        return event;
    }

    public static ChangeEvent forTransferComplete(ConversationId conversation, MessageKey rootKey, Envelope transfer,
                                                  ChunkSourceType accessMode, byte[] data, String filePath) {
        ChangeEvent event = forTransfer(Type.transferComplete, conversation, rootKey, transfer);
        event.accessMode = accessMode;
        event.data = data;
        event.filePath = filePath;
        return event;
    }

    private static ChangeEvent forTransfer(Type type, ConversationId conversation, MessageKey rootKey, Envelope transfer) {
        ChangeEvent event = new ChangeEvent();
        event.type = type;
        event.conversation = conversation;
        event.rootKey = rootKey;
        event.transfer = transfer;
        return event;
    }

    /** Hands the event to one change listener (change and delete events only). */
    public void notify(ChangeListener listener) {
        if (type == Type.change) listener.onChanged(record, action, target);
        else if (type == Type.delete) listener.onDeleted(record, key, target);
    }

    /** Hands the event to one transfer listener (transfer events only). */
    public void notify(TransferListener listener) {
        switch (type) {
            case transferUpdate:
                listener.onChunkProgress(conversation, rootKey, transfer, federation, progress, total);
                break;
            case transferComplete:
                listener.onTransferCreated(conversation, rootKey, transfer, accessMode, data, filePath);
                break;
            case transferAbortFile:
                listener.onTransferDeleted(conversation, rootKey, transfer);
                break;
            default:
        }
    }
}
