/*
 * For one vault id, builds a fresh ThreadNode tree from that conversation's messages, feeding them
 * to PayloadDispatcher in ascending ByteCountExtractor order. The root node starts with a null key
 * and zero values.
 */
package app.messaging;

import app.transfer.ChunkRecord;
import app.wire.PayloadDispatcher;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public final class ConversationCounter implements Function {
    public final ConversationId vault;

    @Override
    public final Object apply(Object v) {
        ConversationId vaultId = this.vault;
        ConversationId uid = (ConversationId)v;
        ThreadNode node = new ThreadNode((app.transfer.MessageKey) null, 0L, 0L);
        Conversation c = ConversationManager.getConversation(vaultId);
        // An unknown vault id gives an empty list, so the result is a bare root node.
        List<ChunkRecord> messages = c != null?c.getMessageList():new ArrayList();
        messages.stream().sorted(Comparator.comparingLong(ByteCountExtractor.INSTANCE)).forEach(new PayloadDispatcher(node, vaultId));
        return node;
    }

    public ConversationCounter(ConversationId targetVaultId) {
        this.vault = targetVaultId;
    }
}
