/*
 * Captures the arguments of one call in a Consumer that replays the call on each listener it is
 * given, with the constructor choosing kind. Kind 0 sends a captured log record's time, together
 * with a stored level, label, message and error, to a LogPublisher. Kind 1 delivers a relationship
 * event to a RelationshipListener.
 */
package app.wire;

import app.dispatch.TransactionId;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.messaging.ConversationId;
import app.salutation.Navigator;
import app.salutation.RelationshipListener;

import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class RecordDispatcher implements Consumer {
    // Selects the behaviour of accept; set by the constructor used.
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final String label;
    public final Object detail;
    public final Object extra;

    @Override // java.util.function.Consumer
    public final void accept(Object listener) {
        switch (this.kind) {
            case 0:
                ((LogPublisher) listener).publish(((LogRecord) this.primary).getMillis(), (Level) this.secondary, this.label, (String) this.detail, (Throwable) this.extra);
                return;
            default:
                RelationshipListener relationshipListener = (RelationshipListener) listener;
                FederationID federationID = (FederationID) this.primary;
                NodeSettings nodeSettings = (NodeSettings) this.secondary;
                TransactionId transactionId = (TransactionId) this.detail;
                ConversationId conversationId = (ConversationId) this.extra;
                Navigator navigator = Navigator.INSTANCE;
                try {
                    // A request needs both a federation id and a label; if either is null, the
                    // listener gets a salute carrying the conversation id instead.
                    if (federationID != null && this.label != null) {
                        relationshipListener.onRelationshipRequest(nodeSettings, transactionId);
                        break;
                    } else {
                        relationshipListener.onSalute(nodeSettings, conversationId, transactionId);
                        break;
                    }
                } catch (Exception e) {
                    Navigator.LOGGER.log(Level.SEVERE, "Exception will processing handleRequestRelationship", e);
                    return;
                }
        }
    }

    public RecordDispatcher(FederationID federationID, String label, NodeSettings nodeSettings, TransactionId transactionId, ConversationId conversationId) {
        this.kind = 1;
        this.primary = federationID;
        this.label = label;
        this.secondary = nodeSettings;
        this.detail = transactionId;
        this.extra = conversationId;
    }

    public RecordDispatcher(LogRecord logRecord, Level level, String label, String message, Throwable throwable) {
        this.kind = 0;
        this.primary = logRecord;
        this.secondary = level;
        this.label = label;
        this.detail = message;
        this.extra = throwable;
    }
}
