/*
 * Runs on a transaction's executor. Kind 0 delivers a nak by calling the listener's onSendFailed
 * and then cancelling the timeout even if the listener throws; any other kind treats the run as a
 * timeout and calls Transaction.expire.
 */
package app.dispatch;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;
import java.util.logging.Level;

public final class TransactionTask implements Runnable {


   public final Transaction transaction;
   public final int kind;

   public TransactionTask(final Transaction transaction, final int kind){
      this.kind = kind;
      this.transaction = transaction;
   }


   @Override
   public void run(){
      switch (kind) {
         case 0 -> {
            Objects.requireNonNull(transaction);
            try {
               transaction.listener.onSendFailed();
            } catch (Exception e) {
               StringWriter writer = new StringWriter();
               e.printStackTrace(new PrintWriter(writer));
               Transaction.logger.log(Level.WARNING, "Exception while processing nak in transaction: "
                     + writer, e);
            } finally {
               // In finally, so a pending timeout is cancelled and the transaction removed from
               // the transport whatever the listener did.
               transaction.cancelTimeout();
            }
         }
         default -> {
            Objects.requireNonNull(transaction);
            Transaction.logger.log(Level.FINEST, "Transaction {0} timeout, calling nak",
                  transaction.id);
            transaction.expire();
         }
      }
   }
}
