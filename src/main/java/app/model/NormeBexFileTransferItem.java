/*
 * Transfer item built from plain values while a file transfer is running.
 */
package app.model;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.messaging.ConversationId;
import app.message2.FileType;

public final class NormeBexFileTransferItem extends NormeBexTransferItem {

    public NormeBexFileTransferItem(ConversationId conversationId, FederationID federationId, EndpointID originId, long created, String fileName, FileType fileType, String ownerName, byte[] thumbnail, String copiedText, long totalTransferred, long filesize, TransferState transferState) {
        // The primitive longs are boxed, so these fields are never null here. completedMessageId
        // starts as null.
        super(conversationId, federationId, originId, Long.valueOf(created), fileName, fileType, ownerName, thumbnail, copiedText, Long.valueOf(totalTransferred), Long.valueOf(filesize), null, transferState, null);
    }

}
