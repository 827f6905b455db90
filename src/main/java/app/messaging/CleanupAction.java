package app.messaging;

import app.message2.ChunkRef;
import app.transfer.MessageManager;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * Mode 0 registers each conversation file found under the conversation directory (domain/uuid;
 * the "-MetaData" files beside them are skipped) and deletes a file that names no conversation.
 * Mode 1 drops the cached records of a detached root chunk's chunks, so a restarted transfer reads
 * them afresh.
 */
public final class CleanupAction implements Consumer<Object> {
  public static final CleanupAction FILE_CLEANUP_CONSUMER = new CleanupAction(0);
  public static final CleanupAction CLEAR_SEND_QUEUE = new CleanupAction(1);

  public final int mode;

  public CleanupAction(int mode) {
    this.mode = mode;
  }

  @Override
  public void accept(Object item) {
    if (mode == 1) {
      MessageManager.discardMessage(((ChunkRef) item).chunk);
      return;
    }
    Path path = (Path) item;
    if (path.getFileName().toString().endsWith("-MetaData")) {
      return;
    }
    try {
      ConversationManager.conversationIds.add(new ConversationId(path.toFile()));
    } catch (IllegalArgumentException e) {
      ConversationManager.logger.log(Level.WARNING, "Removing stray file {0}", path);
      path.toFile().delete();
    }
  }
}
