/*
 * Callbacks for chunk transfer progress: onStart defaults to a no-op, and the other four methods
 * must be implemented.
 */
package app.message2;

public interface Listener {

   void onBegin(ChunkId chunkId);

   void onSkip(ChunkId chunkId, long offset);

   void onEnd(ErrorCode errorCode);

   default void onStart(ChunkId chunkId, long offset, long size) {
      /* empty - silently ignored */ }

   void onChunk(ChunkId chunkId, long offset, long blockOffset, long blockSize);
}
