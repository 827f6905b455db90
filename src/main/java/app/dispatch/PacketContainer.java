package app.dispatch;

import app.endpoint.EndpointID;

/**
 * One received packet on its way through the classifier and the worker queues: the raw JSON line
 * (label) with the session and peer it came from, then the parsed packet and its opened payload.
 * The shutdown marker stops the workers.
 */
public final class PacketContainer {
  public static final PacketContainer shutdownMarker = new PacketContainer(true);

  public final boolean shutdown;
  public EndpointID source;
  public Session sender;
  public String label;
  public RelayPacket packet;
  public Envelope payloadContainer;

  PacketContainer(boolean shutdown) {
    this.shutdown = shutdown;
  }

  public PacketContainer(EndpointID source, Session sender, String label) {
    this(false);
    this.source = source;
    this.sender = sender;
    this.label = label;
  }

  public PacketContainer(RelayPacket packet, Envelope payloadContainer) {
    this(false);
    this.packet = packet;
    this.source = packet.source;
    this.payloadContainer = payloadContainer;
  }

  @Override
  public String toString() {
    return shutdown ? "shutdown" : "packet from " + source;
  }
}
