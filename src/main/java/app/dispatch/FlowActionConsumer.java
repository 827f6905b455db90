/*
 * Performs one action toward a peer for each argument, with the action fixed by kind. Kind 0
 * queues a Message for classification as if it were relayed from the peer. Kind 1 sends the peer
 * an endpoint's stored settings, kind 2 sends it a stored message, and any other kind poisons a
 * flow. A missing endpoint, message or flow makes the call do nothing, with a warning only for a
 * missing message.
 */
package app.dispatch;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import java.util.function.Consumer;
import java.util.logging.Level;

public final class FlowActionConsumer implements Consumer<Object> {
    public final Transporter hub;
    public final EndpointID peer;
    public final int kind;

    public FlowActionConsumer(Transporter hub, EndpointID peer, int kind) {
        this.kind = kind;
        this.hub = hub;
        this.peer = peer;
    }

    @Override
    public void accept(Object arg) {
        switch (kind) {
            case 0: {
                Message message = (Message) arg;
                hub.classifierQueue.offer(new PacketContainer(new RelayPacket(peer), new Envelope(message, message.toString())));
                break;
            }
            case 1: {
                NodeSettings node = EndpointManager.getEndpoint((EndpointID) arg);
                if (node != null)
                    hub.sendMessage(peer, Message.newPutEndpoint(node));

                break;
            }
            case 2: {
                ChunkRecord record = MessageManager.getMessage((MessageKey) arg, false);
                if (record != null)
                    hub.sendMessage(peer, Message.newPutMessage(record));
                else
                    Transporter.logger.log(Level.WARNING, "Message {0} was null on getMessages from {1}", new Object[]{arg, peer});
                break;
            }
            default: {
                FlowPath path = hub.flowTable.get((FlowId) arg);
                if (path != null) {
                    // The flow is purged locally before any notice is sent, whatever the next hop
                    // is.
                    hub.purgeFlow((FlowId) arg, path);
                    // If the next hop is another endpoint, a poison-flow message goes to that hop;
                    // if the hop is this endpoint, a poison-tunnel message goes straight to the
                    // far end.
                    EndpointID viaEndpoint = path.nextHop;
                    if (!viaEndpoint.equals(hub.localEndpointId)) {
                        Transporter.logger.log(Level.FINER, "Poison flow {0} from {1} -> {2}", new Object[]{arg, path.source, path.destination});
                        // target is the end the peer is not on and source is the end it is on. For
                        // example, flow A to B with peer B gives target A and source B. A peer
                        // that matches neither end is treated as the destination side.
                        EndpointID target = peer.equals(path.source) ? path.destination : path.source;
                        EndpointID source = peer.equals(path.source) ? path.source : path.destination;
                        hub.sendMessage(viaEndpoint, Message.newPoisonFlow(target, source, (FlowId) arg));
                    } else {
                        EndpointID target = peer.equals(path.source) ? path.destination : path.source;
                        EndpointID source = peer.equals(path.source) ? path.source : path.destination;
                        hub.sendMessage(target, Message.newPoisonTunnel(source, (FlowId) arg));
                        Transporter.logger.log(Level.FINER, "Poison tunnel for flow {0} from {1} -> {2} via {3}",
                                new Object[]{arg, path.source, path.destination, viaEndpoint});
                    }
                }
                break;
            }
        }
    }
}
