package app.dispatch;

/**
 * A payload on its way through the engine: an open command (with its JSON text), or a packet that
 * is only switched on (tunnel traffic, still encrypted for its destination), with the session it
 * came from.
 */
public final class Envelope {
  public final Message command;
  public final String json;
  public final String payloadText;
  public final RelayPacket packet;
  public final Session sender;

  public Envelope(Message command, String json) {
    this.command = command;
    this.json = json;
    this.payloadText = json;
    this.packet = null;
    this.sender = null;
  }

  public Envelope(RelayPacket packet) {
    this(packet, null);
  }

  public Envelope(RelayPacket packet, Session sender) {
    this.command = null;
    this.json = null;
    this.payloadText = packet.toString(); // the switched packet's line (ResultConsumer drops an envelope without text)
    this.packet = packet;
    this.sender = sender;
  }

  public boolean hasCommand() {
    return command != null;
  }

  /**
   * Whether this is a packet to switch on rather than a command.
   */
  public boolean hasMessage() {
    return packet != null;
  }

  @Override
  public String toString() {
    return hasCommand() ? String.valueOf(command.command) : "packet " + packet.source + " -> " + packet.destination;
  }
}
