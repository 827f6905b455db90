package app.endpoint;

import app.dispatch.FlowId;
import app.dispatch.FlowPath;
import app.dispatch.Transporter;

import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * Purges the flows that already run between two endpoints (either way), before a new flow between
 * them is entered in the flow table.
 */
public final class StaleFlowPurger implements Consumer<FlowId> {
  public final Transporter hub;
  public final EndpointID from;
  public final EndpointID to;

  public StaleFlowPurger(Transporter hub, EndpointID from, EndpointID to) {
    this.hub = hub;
    this.from = from;
    this.to = to;
  }

  @Override
  public void accept(FlowId flowId) {
    final FlowPath path = hub.flowTable.get(flowId);
    if (path != null && ((from.equals(path.source) && to.equals(path.destination))
        || (to.equals(path.source) && from.equals(path.destination)))) {
      Transporter.logger.log(Level.FINER, "Purging stale flow {0}", path);
      hub.purgeFlow(flowId, path);
    }
  }
}
