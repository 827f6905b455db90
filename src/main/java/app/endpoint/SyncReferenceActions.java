package app.endpoint;

import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProcessAction;

import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Reconcile actions on a conversation's references that a synchronization applies here: the
 * messages to take out of a conversation (each as of its time), and a community restored from the
 * outcasts as of its version.
 */
public final class SyncReferenceActions implements BiConsumer<Object, Object> {
  public static final SyncReferenceActions DELETE_MESSAGE_REFERENCES = new SyncReferenceActions(0);
  public static final SyncReferenceActions RESTORE_COMMUNITY = new SyncReferenceActions(1);

  public final int kind;

  public SyncReferenceActions(int kind) {
    this.kind = kind;
  }

  @Override
  public void accept(Object key, Object value) {
    ConversationId conversationId = (ConversationId) key;
    if (kind == 0) {
      ((Map<?, ?>) value).forEach(new ProcessAction(conversationId, 0));
    } else {
      ConversationManager.restoreOutcast(conversationId, (Long) value, false);
    }
  }
}
