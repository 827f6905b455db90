package app.dispatch;

import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;

import java.net.InetAddress;
import java.util.logging.Level;

/**
 * A replicator's discovery of the MCP (core port 42423): as the replicator discovery, but the
 * answer must come from the MCP.
 */
public final class McpDiscoveryHandler extends ReplicatorDiscoveryHandler {

  public McpDiscoveryHandler(Transporter hub, InetAddress address) {
    super(hub, address);
  }

  @Override
  void found(NodeSettings node) {
    if (hub.mcp != null || !node.isMcp()) {
      return;
    }
    Transporter.logger.log(Level.FINE, "Discovered MCP {0} at {1}", new Object[] {node.identity.endpointId, address});
    EndpointManager.applyEndpoint(node);
    hub.fibEntries.computeIfAbsent(node.identity.endpointId, new ConnectionFactory(hub, node));
    hub.assignFibDispatcher(node, true);
  }
}
