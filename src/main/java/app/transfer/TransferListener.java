package app.transfer;

import app.endpoint.FederationID;
import app.message2.Envelope;
import app.messaging.ConversationId;

/**
 * Allows tracking current transfer state
 */
public interface TransferListener {

    /**
     * Notifies when a new transfer was created.
     *
     * @param from conversation of the transfer
     * @param rootKey key of the root chunk
     * @param chunk chunk formatting information
     * @param storage how content is being accessed
     * @param fileData transfer data
     * @param fileName file name where the chunk is being transferred to
     */
    void onTransferCreated(ConversationId from, MessageKey rootKey, Envelope chunk, ChunkSourceType storage, byte[] fileData, String fileName);

    /**
     * Notifies when an existing transfer was removed
     * @param from conversation of the transfer
     * @param rootKey key of the root chunk
     * @param chunk chunk information
     */
    void onTransferDeleted(ConversationId from, MessageKey rootKey, Envelope chunk);

    /**
     * Notifies about the progress of a transfer.
     */
    void onChunkProgress(ConversationId from, MessageKey rootKey, Envelope chunk, FederationID federation, long progress, long total);

    /**
     * The default does nothing, so a listener overrides it only when it tracks removed chunks.
     */
    default void onChunkRemoved(ConversationId from, MessageKey rootKey, Envelope chunk, MessageKey dataHash) {


    }

    /**
     * Unlike onChunkRemoved, this has no default, so every listener must handle received chunks.
     */
    void onChunkReceived(ConversationId from, MessageKey rootKey, Envelope chunk, FederationID federation);

}
