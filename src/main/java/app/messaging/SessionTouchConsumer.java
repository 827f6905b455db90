/*
 * Applies one fixed long to each key. Kind 0 hands a ConversationId and the value to
 * restoreOutcast with true, and other kinds add the value to a peer's received-byte count.
 */
package app.messaging;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.PeerStats;
import app.wire.OSAdapter;
import java.util.function.Consumer;

/**
 * Kind 0 restores a conversation with the given value; otherwise adds received
 * bytes to a peer's receive counter.
 */
public final class SessionTouchConsumer implements Consumer {

    public final int kind;
    public final long delta;
    public SessionTouchConsumer(long d, int kind) { this.kind = kind; delta = d; }

    @Override public void accept(Object key) {
        switch (kind) {
            case 0:{
                long r =delta;
                ConversationId cid0 =((ConversationId) key);
                ConversationManager.restoreOutcast(cid0, r, true);
                break;
            }
            default:{
                long r =delta;
                EndpointID peerIp =((EndpointID) key);
                PeerStats meta = EndpointManager.getMetaData(peerIp);
                // Peers without stats are skipped. Stats change for unreachable peers too, but
                // only reachable ones trigger onMetaDataChanged.
                if (meta != null) {
                    meta.receivedBytes += (long) r;
                    meta.retries = OSAdapter.getTimestamp();
                    if (meta.reachable)
                        EndpointManager.onMetaDataChanged(meta);
                }
                break;
            }
        }
    }
}
