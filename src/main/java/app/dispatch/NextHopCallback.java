package app.dispatch;

import app.endpoint.EndpointID;

import java.util.logging.Level;

/**
 * The MCP's answer to a replicator that asked where to switch a flow it has no entry for: the flow
 * is entered with the hop the MCP names and the waiting packet is switched again; without an
 * answer, the source is told to drop its tunnel.
 */
public final class NextHopCallback implements PayloadCallback {
  public final Transporter hub;
  public final EndpointID source;
  public final EndpointID destination;
  public final FlowId flowId;
  public final PacketContainer container;
  public final RelayPacket packet;

  public NextHopCallback(Transporter hub, EndpointID source, EndpointID destination, FlowId flowId,
      PacketContainer container, RelayPacket packet) {
    this.hub = hub;
    this.source = source;
    this.destination = destination;
    this.flowId = flowId;
    this.container = container;
    this.packet = packet;
  }

  @Override
  public void onConnected(Message reply) {
    final EndpointID nextHop = reply == null ? null : reply.target;
    if (nextHop == null) {
      onSendFailed();
      return;
    }
    hub.flowTable.put(flowId, new FlowPath(flowId, source, destination, nextHop));
    container.packet = packet;
    hub.tunnelPacketQueue.offer(container);
  }

  @Override
  public void onSendFailed() {
    Transporter.logger.log(Level.FINE, "No next hop from {0} -> {1}", new Object[] {source, destination});
    hub.sendMessage(source, Message.newPoisonTunnel(destination, flowId));
  }
}
