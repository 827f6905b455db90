package app.messaging;

import app.transfer.MessageKey;
import app.transfer.MessageManager;

import java.util.function.Consumer;

/** Outcasts the messages that a synchronization found outcast at the counterparty (nothing is sent on). */
public final class MessageActions implements Consumer<Object> {
  public static final MessageActions OUTCAST = new MessageActions();

  @Override
  public void accept(Object message) {
    MessageManager.outcastMessage((MessageKey) message, false);
  }
}
