/*
 * Tracks one outstanding request. Construction records the deadline and, for a positive timeout,
 * schedules an EventTaskRunnable on the given executor. Responses and naks are handed to that
 * executor; a nak goes through TransactionTask kind 0, which calls the listener's onSendFailed and
 * then cancelTimeout. expire, which TransactionTask runs for any other kind, routes a
 * transactionFailed event when the counterparty is in a connected-type state, tells the listener
 * the send failed and removes the transaction from the transport.
 */
package app.dispatch;

import app.endpoint.EndpointID;
import app.video.events.EventTaskRunnable;
import app.wire.OSAdapter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Transaction {


   public static final Logger logger = Logger.getLogger(Transaction.class
         .getSimpleName());
   public final PayloadCallback listener;
   public final long timeoutMillis;
   public final TransactionId id;
   public final EndpointID counterPartyId;
   public final ScheduledExecutorService executor;
   public final long expiresAt;
   /** When the transaction was opened (the stale-transaction log and its pruning read it). */
   public final long created;
   public ScheduledFuture timeoutFuture;

   public Transaction(final TransactionId id,
                      final PayloadCallback listener,
                      final long timeoutMillis,
                      final ScheduledExecutorService executor,
                      final EndpointID counterPartyId){
      this.id = id;
      this.listener = listener;
      this.executor = executor;
      this.timeoutMillis = timeoutMillis;
      this.counterPartyId = counterPartyId;
      // For example, a clock of 10000 and a timeout of 5000 give expiresAt 15000 and created
      // 10000.
      this.expiresAt =  OSAdapter.getTimestamp() + timeoutMillis;
      // Derived from expiresAt, so both values come from a single clock read.
      this.created = this.expiresAt - timeoutMillis;
      // With a zero or negative timeout nothing is scheduled and only a warning is logged, so the
      // transaction never times out by itself.
      if (timeoutMillis > 0) {
          //expire the transaction when no response arrived in time
          this.timeoutFuture = executor.schedule(new EventTaskRunnable(this, id),
               timeoutMillis, TimeUnit.MILLISECONDS);
      }else{
         logger.log(Level.WARNING, "Transaction {0} has no timeout", id);
      }
   }

   public void cancelTimeout(){
      if(timeoutFuture != null){
         if(!timeoutFuture.isDone() && !timeoutFuture.isCancelled()) {
            timeoutFuture.cancel(true);
         }
         // The transaction is removed from the transport only when a timeout was still held, so a
         // second call, or a call for a transaction without a timeout, does nothing.
         timeoutFuture = null;
         Transporter.Holder.INSTANCE.removeTransaction(id);
      }
   }

   public void onResponse(final Message message){
      executor.submit(new EventTaskRunnable(this, message));
   }

   public void nak(){
      executor.submit(new TransactionTask(this,0));
   }

   public void expire(){
      // Cleared first, so a later cancelTimeout neither cancels nor removes anything.
      timeoutFuture = null;
      try {
         Transporter server = Transporter.Holder.INSTANCE;
         final EndpointID counterPartyID = counterPartyId;
         if (counterPartyID != null) {
               final ChannelReceiver channelReceiver = server.getFibEntry(counterPartyID);
               if (channelReceiver != null) {
                  final Session session = channelReceiver.session;
                  final NodeOperationalState endpointState = server.getEndpointState(
                        counterPartyID);
                  // Only these four states raise a failure event; any other state goes straight on
                  // to notifying the listener.
                  switch (endpointState) {
                     case sessionConnected, providedCredentials, authorized,
                        connected -> {
                           server.routeFibEntry(new FibEvent(counterPartyID,
                                 FibEvent.EventType.transactionFailed, session));
                     }
                  }
               }
         }
         // The listener is told of the failure even when there is no counterparty or forwarding
         // entry.
         listener.onSendFailed();
         server.removeTransaction(id);
      } catch (Exception e) {
         StringWriter writer = new StringWriter();
         e.printStackTrace(new PrintWriter(writer));
         logger.log(Level.WARNING, "Exception while processing nak in transaction: "
               + writer, e);
      }
   }
}
