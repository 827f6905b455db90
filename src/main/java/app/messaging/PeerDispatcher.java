/*
 * Applies one counterParty MessageKey to each ConversationId it is given. Kind 0 loads the
 * conversation and refreshes its metadata, and any other kind passes the id straight to
 * updateMetaDataFromMessageKey.
 */
package app.messaging;

import app.transfer.MessageKey;
import app.transfer.MessageManager;
import java.util.function.Consumer;
import java.util.logging.Logger;

/** Refreshes conversation metadata for one counterParty. */
public final class PeerDispatcher implements Consumer {

    public final int kind;
    public final MessageKey counterparty;
    public PeerDispatcher(MessageKey counterparty, int kind) { this.kind = kind; this.counterparty = counterparty; }

    @Override public void accept(Object k) {
        switch (kind) {
            case 0:{
                MessageKey counterparty=this.counterparty;
                ConversationId cid10 =((ConversationId) k);
                Conversation conv = ConversationManager.getConversation(cid10);
                // Ids with no loaded conversation are skipped, whereas the other kind calls the
                // manager without any lookup.
                if (conv != null)
                    ConversationManager.refreshMetaData(conv, counterparty);
                break;
            }
            default:{
                MessageKey counterparty=this.counterparty;
                ConversationId c=(ConversationId) k;
                Logger logger = MessageManager.logger;
                ConversationManager.updateMetaDataFromMessageKey(c, counterparty);
                break;
            }
        }
    }
}
