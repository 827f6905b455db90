package app.endpoint;

import app.dispatch.Envelope;
import app.dispatch.FibEvent;
import app.dispatch.Message;
import app.dispatch.Transporter;

import java.util.function.Consumer;

/**
 * Queues one message (already printed as payload) to each endpoint it is given.
 */
public final class MessageConsumer implements Consumer<EndpointID> {
  public final Transporter hub;
  public final Message message;
  public final String payload;
  public final int kind;

  public MessageConsumer(Transporter hub, Message message, String payload, int kind) {
    this.hub = hub;
    this.message = message;
    this.payload = payload;
    this.kind = kind;
  }

  @Override
  public void accept(EndpointID id) {
    hub.routeFibEntry(FibEvent.newQueuePayload(id, new Envelope(message, payload)));
  }
}
