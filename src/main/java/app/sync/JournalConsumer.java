/*
 * Fills one snapshot as items are visited with forEach. The kind fixed at construction decides the
 * item type and the target map. Kind 0 takes node settings and appends endpoint states per
 * federation. Kind 1 records message votes. Kind 2 and any other kind record each message's
 * last-used time.
 */
package app.sync;

import java.util.function.Consumer;

import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.message2.CollectionFactory;
import app.model2.Trend;
import app.model2.TrendTracker;
import app.transfer.MessageKey;
import app.transfer.MessageManager;

public final class JournalConsumer implements Consumer {
    private final DatabaseState state;
    private final int kind;

    JournalConsumer(DatabaseState state, int kind) {
        super();
        this.kind = kind;
        switch (kind) {
            case 1:
                this.state = state;
                break;
            case 2:
                this.state = state;
                break;
            default:
                this.state = state;
                break;
        }
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0: {
                    var node = (NodeSettings) o;
                    // computeIfAbsent makes the federation's list on its first endpoint, and add
                    // appends, so a node seen twice adds two equal entries. The since time comes
                    // from the endpoint's creation metadata and the until time from the node's
                    // update time.
                    state.federationStateMap.computeIfAbsent(node.identity.federationId, CollectionFactory.copyOnWriteFactory).add(new EndpointState(node.identity.endpointId, EndpointManager.getMetaData(node.identity.endpointId).createdAt, node.updatedAt));
                }
                break;
            case 1: {
                    var messageKey = (MessageKey) o;
                    var message = MessageManager.getMessage(messageKey, false);
                    // Keys whose message cannot be found are skipped without any entry.
                    if (message != null) {
                        var access = MessageManager.getMetaData(message.key);
                        // Only messages whose vote direction is something other than none get a
                        // tracker. This writes into messageVoteJournal, which must already be
                        // assigned.
                        if (!Trend.none.equals(access.address.direction)) {
                            state.messageVoteJournal.put(messageKey, new TrendTracker(access.address));
                        }
                    }
                }
                break;
            case 2: {
                var message = MessageManager.getMessage((MessageKey) o, false);
                if (message != null) {
                    // Kind 2 keys the entry by the found message's own key, while the default
                    // branch below uses the key it was handed.
                    state.messageStateMap.put(message.key, message.lastUsedTime);
                }
            }
            break;
            default: {
                var messageKey = (MessageKey) o;
                var message = MessageManager.getMessage(messageKey, false);
                if (message != null) {
                    state.messageStateMap.put(messageKey, message.lastUsedTime);
                }
            }
            break;
        }
    }
}
