/*
 * Shared callbacks applied to map entries, one job per kind. Kind 0 fails each Transaction value
 * with nak. Kind 1 clears the media marker over each chunk's byte range. Any other kind processes
 * a conversation's subscriber map with a ProcessAction of kind 1.
 */
package app.dispatch;

import app.messaging.ConversationId;
import app.messaging.ProcessAction;
import app.message2.ChunkId;
import app.sync.DatabaseVersionSynchronizer;
import app.transfer.ByteRange;
import app.transfer.MessageManager;

import java.util.HashMap;
import java.util.function.BiConsumer;
import java.util.logging.Level;

public final class PeerConsumer implements BiConsumer<Object, Object>
{
    /**
     * These instances hold only their kind, so the three shared ones can be reused in any number
     * of forEach calls.
     */
    public static final PeerConsumer RESET = new PeerConsumer(0);
    public static final PeerConsumer SYNC = new PeerConsumer(1);
    public static final PeerConsumer PURGE = new PeerConsumer(2);

    public final int kind;

    @Override
    public final void accept(Object key, Object value)
    {
        switch (kind)
        {
            case 0:

                Transaction t = (Transaction)value;

                t.nak();

            break;

            case 1:

                ChunkId cid = (ChunkId)key;
                ByteRange r = (ByteRange)value;

                // The final false sets the marker off; both offsets come straight from the range
                // value.
                MessageManager.setMediaMarker(cid, r.startOffset, r.endOffset, false);

            break;

            default:

                ConversationId conversationId = (ConversationId)key;
                HashMap<?, ?> map = (HashMap<?, ?>)value;

                DatabaseVersionSynchronizer.LOG.log(Level.FINER, "Delete {0} subscribers from conversation {1}", new Object[]{map.size(), conversationId});
                map.forEach(new ProcessAction(conversationId, 1));

        }
    }

    public PeerConsumer(int kind)
    {
        this.kind = kind;
    }
}
