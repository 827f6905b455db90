/*
 * Uses one Consumer type whose index picks the action. Index 0 purges a stray post conversation,
 * and 1 discards the chunk of a ChunkRef. Any other index, 3 included, deletes the message stored
 * under a file Path and queues a delete event.
 */
package app.messaging;

import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.EndpointID;
import app.message2.ChunkRef;
import app.model2.ItemType;
import app.transfer.ChangeEvent;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

public final class IndexedConsumer implements Consumer {
    public static final IndexedConsumer PURGE_STRAY_POST    = new IndexedConsumer(0);
    public static final IndexedConsumer DISCARD_CHUNK  = new IndexedConsumer(1);
    public static final IndexedConsumer DELETE  = new IndexedConsumer(3);
    public final int index;

    @Override
    public final void accept(Object v) {
        switch(this.index) {
            case 0:
                ConversationManager.purgeStrayPost((Conversation)v);
                break;
            case 1:
                ChunkRef ref = (ChunkRef)v;
                MessageManager.discardMessage(ref.chunk);
                break;
            default:
                // Every index other than 0 or 1 lands here, and the value must be a Path or the
                // cast throws ClassCastException.
                Path source = (Path)v;
                ItemType section = ItemType.message;
                File file = source.toFile();
                String fileName = file.getName();
                // Skip Finder metadata and message metadata files
                if (!fileName.equals(".DS_Store") && !fileName.endsWith("-MetaData")) {
                    MessageKey key = new MessageKey(file);
                    // The cached record is read before removeMessage so the event can still carry
                    // it. An uncached key gets a key-only delete event.
                    ChunkRecord cr = MessageManager.messageCache.get(key);
                    MessageManager.removeMessage(key);
                    MessageManager.queueEvent(cr != null ? ChangeEvent.forDelete(cr, key, section) : ChangeEvent.forDeleteKey(key, section));
                }
                break;
        }

    }

    public IndexedConsumer(int i) {
        this.index = i;
    }
}
