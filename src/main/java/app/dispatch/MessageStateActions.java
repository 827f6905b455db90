package app.dispatch;

import app.message2.ChunkId;
import app.messaging.ConversationId;
import app.messaging.ProcessAction;
import app.transfer.ByteRange;
import app.transfer.MessageManager;

import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Reconcile actions that a synchronization applies here: the subscribers to take out of a
 * conversation (each as of its time), and the media markers the counterparty set later.
 */
public final class MessageStateActions implements BiConsumer<Object, Object> {
  public static final MessageStateActions UPDATE_CONVERSATION = new MessageStateActions(0);
  public static final MessageStateActions APPLY_MEDIA_MARKER = new MessageStateActions(1);

  public final int kind;

  public MessageStateActions(int kind) {
    this.kind = kind;
  }

  @Override
  public void accept(Object key, Object value) {
    if (kind == 0) {
      ((Map<?, ?>) value).forEach(new ProcessAction((ConversationId) key, 1));
    } else {
      ByteRange range = (ByteRange) value;
      MessageManager.applyMediaRange((ChunkId) key, range.start, range.end, false);
    }
  }
}
