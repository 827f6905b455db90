package app.messaging;

import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import java.util.List;
import java.util.function.BiConsumer;

/** Collects the stored record of each message a journal references; messages not held here are skipped. */
public final class ReferenceCollector implements BiConsumer<MessageKey, Long> {
  public final List<ChunkRecord> records;
  public final int mode;

  public ReferenceCollector(List<ChunkRecord> records, int mode) {
    this.records = records;
    this.mode = mode;
  }

  @Override
  public void accept(MessageKey key, Long timestamp) {
    ChunkRecord record = MessageManager.findMessage(key);
    if (record != null) {
      records.add(record);
    }
  }
}
