package app.dispatch;

import app.endpoint.EndpointManager;
import app.endpoint.FieldSetter;
import app.endpoint.NodeSettings;
import app.text.JsonObject;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.InetAddress;
import java.util.logging.Level;

/**
 * One discovery attempt at a core address: this endpoint introduces itself (its endpoint as JSON)
 * and the core answers with the endpoint of the replicator to use, which gets a FIB entry and is
 * connected to as a peer.
 */
public class ReplicatorDiscoveryHandler extends SimpleChannelInboundHandler<Object> {
  public final Transporter hub;
  public final InetAddress address;

  public ReplicatorDiscoveryHandler(Transporter hub, InetAddress address) {
    this.hub = hub;
    this.address = address;
  }

  @Override
  public void channelActive(ChannelHandlerContext ctx) {
    ctx.writeAndFlush(EndpointManager.getSelf().toJson().toString() + "\n");
  }

  @Override
  public void channelRead0(ChannelHandlerContext ctx, Object packet) {
    final String line = (String) packet;
    ctx.close();
    if ("-".equals(line)) {
      Transporter.logger.log(Level.WARNING, "Discovery at {0} refused: outcast", address);
      return;
    }
    try {
      final JsonObject json = new JsonObject(line);
      final NodeSettings node = new NodeSettings();
      json.keySet().forEach(new FieldSetter(json, node, 0));
      found(node);
    } catch (Exception ex) {
      Transporter.logger.log(Level.FINE, "Malformed discovery answer from " + address, ex);
    }
  }

  void found(NodeSettings node) {
    if (hub.replicator != null || !node.isReplicator()) {
      return;
    }
    Transporter.logger.log(Level.FINE, "Discovered replicator {0} at {1}", new Object[] {node.identity.endpointId, address});
    EndpointManager.applyEndpoint(node);
    hub.fibEntries.computeIfAbsent(node.identity.endpointId, new ConnectionFactory(hub, node));
    hub.assignFibDispatcher(node, true);
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
    Transporter.logger.log(Level.FINER, "Discovery at {0} failed: {1}", new Object[] {address, cause});
    ctx.close();
  }
}
