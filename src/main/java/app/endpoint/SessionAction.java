package app.endpoint;

import app.dispatch.Message;
import app.dispatch.TransactionId;
import app.dispatch.Transporter;
import app.projection.Projection;
import app.projection.ProjectionHandler;
import app.transfer.TransferStream;

import java.util.function.Consumer;

/**
 * Hands one piece of engine state to each item of a list, by kind:
 * kind 0, over the lookup service's projection handlers: each gets the projection that an
 * endpoint sent within a transaction;
 * kind 1, over the endpoints of a federation (the user's own): each of them but this one is sent
 * the transfer's status, as the transfer's owner is, so that the user's other devices follow it.
 */
public final class SessionAction implements Consumer<Object> {
  public final int kind;
  public final EndpointID endpointID;
  public final Projection projection;
  public final TransactionId transactionId;
  public final TransferStream transfer;
  public final FederationID federation;
  public final Transporter transporter;

  public SessionAction(EndpointID endpointID, Projection projection, TransactionId transactionId) {
    this.kind = 0;
    this.endpointID = endpointID;
    this.projection = projection;
    this.transactionId = transactionId;
    this.transfer = null;
    this.federation = null;
    this.transporter = null;
  }

  public SessionAction(TransferStream transfer, FederationID federation, Transporter transporter) {
    this.kind = 1;
    this.endpointID = null;
    this.projection = null;
    this.transactionId = null;
    this.transfer = transfer;
    this.federation = federation;
    this.transporter = transporter;
  }

  /** Kind 2's result entry (field to value bytes) and the subscriber record it is read from. */
  public java.util.Map<app.projection.FieldType, byte[]> results;
  public app.subscription3.Endpoint subscriber;

  /**
   * Kind 2, over the fields an associated lookup asks for: each is put into the subscriber's
   * result entry from its record. A subscriber record answers the signet (its receipt, as the
   * signet's bytes, as CounterPartyAction gives it to a plain lookup); it holds no other field.
   */
  public SessionAction(java.util.Map<app.projection.FieldType, byte[]> results, EndpointID endpointID,
      app.subscription3.Endpoint subscriber) {
    this.kind = 2;
    this.endpointID = endpointID;
    this.projection = null;
    this.transactionId = null;
    this.transfer = null;
    this.federation = null;
    this.transporter = null;
    this.results = results;
    this.subscriber = subscriber;
  }

  @Override
  public void accept(Object item) {
    switch (kind) {
      case 0:
        ((ProjectionHandler) item).project(endpointID, projection, transactionId);
        return;
      case 2:
        if (app.projection.FieldType.signet.equals(item) && subscriber.receipt != null) {
          results.put(app.projection.FieldType.signet, subscriber.receipt.toBytes());
        }
        return;
      default: {
        EndpointID member = (EndpointID) item;
        if (member.equals(EndpointManager.getSelfId())) {
          return;
        }
        TransferStream stream = transfer;
        Message status = Message.newUpdateTransferStatus(member, federation, stream.conversation,
            stream.rootMessage, stream.transferInfo, stream.chunkReaders.size(), stream.lastRequestedBytes,
            stream.hasNoChunks());
        transporter.sendMessage(member, status);
      }
    }
  }
}
