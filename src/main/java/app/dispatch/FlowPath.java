package app.dispatch;

import app.endpoint.EndpointID;

/**
 * One entry of a replicator's flow table: the tunnel flow between two endpoints and the hop its
 * packets are switched to.
 */
public final class FlowPath {
  public final FlowId flowId;
  public final EndpointID source;
  public final EndpointID destination;
  public final EndpointID nextHop;

  public FlowPath(FlowId flowId, EndpointID source, EndpointID destination, EndpointID nextHop) {
    this.flowId = flowId;
    this.source = source;
    this.destination = destination;
    this.nextHop = nextHop;
  }

  @Override
  public String toString() {
    return flowId + ": " + source + " -> " + destination + " via " + nextHop;
  }
}
