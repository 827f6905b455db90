package app.dispatch;

import app.endpoint.EndpointID;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Sends a message once the wait is over, if the endpoint is connected by then; else it is dropped.
 */
public final class DeferredSend implements Runnable {
  public final EndpointID id;
  public final Message message;
  public final String json;

  public DeferredSend(EndpointID id, Message message, String json, long waitMillis) {
    this.id = id;
    this.message = message;
    this.json = json;
    Transporter.Holder.INSTANCE.extraGroup.schedule(this, waitMillis, TimeUnit.MILLISECONDS);
  }

  @Override
  public void run() {
    final Transporter hub = Transporter.Holder.INSTANCE;
    if (hub.isEndpointUp(id)) {
      hub.sendPacket(id, message, json);
    } else {
      Transporter.logger.log(Level.FINE, "Dropped {0} for {1}, not connected in time", new Object[] {message.command, id});
    }
  }
}
