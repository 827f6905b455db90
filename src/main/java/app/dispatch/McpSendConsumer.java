/*
 * Applies one of three actions to each argument, fixed by kind. Kind 0 sends an endpointConnected
 * message for a transient endpoint that is up. Kind 1 makes sure a fib entry exists for a node and
 * assigns its dispatcher. Any other kind routes a manual connection attempt for an endpoint id.
 */
package app.dispatch;

import app.endpoint.EndpointID;
import app.endpoint.NodeSettings;
import java.util.function.Consumer;
import java.util.logging.Level;

public final class McpSendConsumer implements Consumer<Object> {
    public final Transporter hub;
    public final int kind;

    public McpSendConsumer(Transporter hub, int kind) {
        this.kind = kind;
        this.hub = hub;
    }

    @Override
    public void accept(Object arg) {
        switch (kind) {
            case 0: {
                NodeSettings node = (NodeSettings) arg;
                if (node.isTransient() && hub.isEndpointUp(node.identity.endpointId)) {
                    Message putEndpoint = Message.newEndpointConnected(node);
                    if (!hub.sendToMcp(putEndpoint, putEndpoint.toString()))
                        Transporter.logger.log(Level.WARNING, "Unable to send endpointConnected to MCP");
                }
                break;
            }
            case 1: {
                NodeSettings node = (NodeSettings) arg;
                // computeIfAbsent runs first so that assignFibDispatcher finds the stored
                // receiver; an existing entry is kept, not replaced.
                hub.fibEntries.computeIfAbsent(node.identity.endpointId, new ConnectionFactory(hub, node));
                hub.assignFibDispatcher(node, true);
                break;
            }
            default:
                hub.routeFibEntry(FibEvent.newManualAttempt((EndpointID) arg));
                break;
        }
    }
}
