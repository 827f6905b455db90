/*
 * Packs several two-argument callbacks into one BiConsumer. The constructor that receives the
 * target fixes kind, and kind decides which branch accept runs. The target is cast to the type its
 * constructor took, and key and value are cast per branch, so pairs of other types throw
 * ClassCastException.
 */
package app.wire;

import app.dispatch.ChannelReceiver;
import app.dispatch.FibEvent;
import app.dispatch.Transaction;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.messaging.Conversation;
import app.sync.ConversationAgent;
import app.transfer.MessageKey;
import app.transfer.ChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

public final class BiConsumerAdapter implements BiConsumer {
    // Selects the behaviour of accept; set by the constructor used.
    public final int kind;
    public final Object target;

    @Override // java.util.function.BiConsumer
    public final void accept(Object key, Object value) {
        switch (this.kind) {
            case 0:
                ((OSAdapter) this.target).unregisterNode((ChangeListener) key, (MessageKey) value);
                return;
            case 1:
                EndpointID endpointID = (EndpointID) key;
                NodeSettings nodeSettings = (NodeSettings) value;
                File file = EndpointManager.endpointDir;
                // Kind 1 adds only endpoints whose settings are transient to the target list; all
                // others are ignored.
                if (nodeSettings.isTransient()) {
                    ((List) this.target).add(endpointID);
                    return;
                }
                return;
            case 2:
                FibEvent fibEvent = (FibEvent) key;
                ChannelReceiver.Side side = (ChannelReceiver.Side) value;
                Logger channelLogger = ChannelReceiver.logger;
                try {
                    // Kind 2 writes one line per pair: the event's text, then " --> ", then the
                    // side's enum name, then a newline, each encoded with the default charset.
                    // Write errors are printed and swallowed, so iteration goes on.
                    FileOutputStream fileOutputStream = (FileOutputStream) this.target;
                    fileOutputStream.write(fibEvent.toString().getBytes());
                    fileOutputStream.write(" --> ".getBytes());
                    fileOutputStream.write(side.name().getBytes());
                    fileOutputStream.write("\n".getBytes());
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                EndpointID expectedId = (EndpointID) this.target;
                Transaction transaction = (Transaction) value;
                Logger transportLogger = Transporter.logger;
                // Kind 3 ignores the key and rejects each transaction whose counterparty equals
                // the target endpoint, leaving other transactions untouched.
                if (transaction.counterPartyId.equals(expectedId)) {
                    transaction.nak();
                    return;
                }
                return;
            default:
                ((ConversationAgent) this.target).handleInvite((Conversation) key, (Long) value);
                return;
        }
    }

    public BiConsumerAdapter(ConversationAgent conversationAgent) {
        this.kind = 4;
        this.target = conversationAgent;
    }

    public BiConsumerAdapter(EndpointID endpointID) {
        this.kind = 3;
        this.target = endpointID;
    }

    public BiConsumerAdapter(List list) {
        this.kind = 1;
        this.target = list;
    }

    public BiConsumerAdapter(FileOutputStream fileOutputStream) {
        this.kind = 2;
        this.target = fileOutputStream;
    }

    public BiConsumerAdapter(OSAdapter oSAdapter) {
        this.kind = 0;
        this.target = oSAdapter;
    }
}
