/*
 * Callback that receives a Projection for an endpoint and a transaction id.
 */
package app.projection;

import app.dispatch.TransactionId;
import app.endpoint.EndpointID;

public interface ProjectionHandler {
  public void project( final EndpointID endpoint, final Projection projection, final TransactionId transactionId );
}
