package app.model2;

import app.sync.DatabaseChanges;
import app.sync.TimedOwnership;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.wire.OSAdapter;

import java.util.function.Consumer;

/**
 * After the messages a synchronization requested have been asked for, each one still not held here
 * is recorded as missing, so that it is requested again (sixteen at a time).
 */
public final class MessageRequestMarker implements Consumer<Object> {
  public final DatabaseChanges changes;

  public MessageRequestMarker(DatabaseChanges changes) {
    this.changes = changes;
  }

  @Override
  public void accept(Object message) {
    MessageKey key = (MessageKey) message;
    if (MessageManager.findMessage(key) == null) {
      changes.missingMessages.add(new TimedOwnership(key, false, OSAdapter.getTimestamp()));
    }
  }
}
