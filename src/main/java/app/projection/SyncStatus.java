package app.projection;

/**
 * Status of a ProjectionBatch.
 */
public enum SyncStatus {
  /**
   * The initial status of every ProjectionBatch, and omitted from its JSON.
   */
  success,
  failedNoReplicator
}
