/*
 * Transfer item that holds only a conversation and a federation. It starts in NONE.
 */
package app.model;

import app.endpoint.FederationID;
import app.messaging.ConversationId;

import kotlin.jvm.internal.Intrinsics;

public final class NormeBexPlaceholderItem extends NormeBexTransferItem {

    public NormeBexPlaceholderItem(ConversationId conversationID, FederationID federationID) {
        super(conversationID, federationID, null, null, null, null, null, null, null, null, null, null, TransferState.NONE, null);
        // The checks come after super because Java requires the super call first. Both IDs must be
        // non-null, because equals and hashCode depend on them.
        Intrinsics.checkNotNullParameter(conversationID, "conversationID");
        Intrinsics.checkNotNullParameter(federationID, "federationID");
    }

}
