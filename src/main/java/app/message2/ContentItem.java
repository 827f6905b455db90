package app.message2;

import app.transfer.ChunkRecord;

import java.util.List;

/**
 * One attachment of a conversation, ready to go: its root chunk (which the conversation's content
 * now holds as a part) and the stored chunk records the root chunk points at.
 */
public final class ContentItem {
  public final Envelope rootChunk;
  public final List<ChunkRecord> chunks;

  public ContentItem(Envelope rootChunk, List<ChunkRecord> chunks) {
    this.rootChunk = rootChunk;
    this.chunks = chunks;
  }
}
