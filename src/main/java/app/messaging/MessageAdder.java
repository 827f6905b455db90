package app.messaging;

import app.transfer.MessageKey;
import java.util.function.Function;

/** Adds one message to the conversation's journal under the parent; answers whether it was new. */
public final class MessageAdder implements Function<MessageKey, Boolean> {
  public final MessageReferenceJournal journal;
  public final MessageKey parent;
  public final long version;

  public MessageAdder(MessageReferenceJournal journal, MessageKey parent, long version) {
    this.journal = journal;
    this.parent = parent;
    this.version = version;
  }

  @Override
  public Boolean apply(MessageKey key) {
    return journal.addActiveReference(parent, key, version);
  }
}
