package app.dispatch;

/**
 * Collects the fragments of one payload (see FragmentDescriptor) until all have arrived; the transaction
 * the payload answers, if any, is extended by each fragment and failed when the buffer ages out
 * (lastUpdated is set as each fragment is copied in).
 */
public final class ReadBuffer {
  public byte[] buffer;
  public TransactionId transactionId;
  public long received;
  public long lastUpdated;

  public ReadBuffer(TransactionId transactionId, FragmentDescriptor stats) {
    this.transactionId = transactionId;
    this.buffer = new byte[(int) stats.totalLength];
  }
}
