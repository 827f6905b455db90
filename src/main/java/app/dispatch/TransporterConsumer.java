package app.dispatch;

import app.endpoint.NodeSettings;

import java.util.function.Consumer;

/**
 * On start, gives each known endpoint its forwarding entry and dispatcher.
 */
public final class TransporterConsumer implements Consumer<NodeSettings> {
  public final Transporter hub;
  public final int kind;

  public TransporterConsumer(Transporter hub, int kind) {
    this.hub = hub;
    this.kind = kind;
  }

  @Override
  public void accept(NodeSettings node) {
    hub.fibEntries.computeIfAbsent(node.identity.endpointId, new ConnectionFactory(hub, node));
    hub.assignFibDispatcher(node, true);
  }
}
