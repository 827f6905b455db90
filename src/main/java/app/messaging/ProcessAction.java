package app.messaging;

import app.endpoint.FederationID;
import app.sync.DatabaseVersionSynchronizer;
import app.sync.MessageStateContainer;
import app.transfer.MessageKey;
import java.util.Collections;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

/**
 * Modes 0 and 2 delete one message, and mode 1 deletes one subscriber with false as the last
 * argument. Any other mode adds the message under its container's parent and timestamp.
 */
public final class ProcessAction implements BiConsumer<Object, Object> {
  public final int mode;
  public final ConversationId target;

  @Override
  public final void accept(Object o1, Object o2) {
    switch (this.mode) {
      case 0:
        {
          ConversationId conversationId=this.target;
          MessageKey key=(MessageKey) o1;
          // Each entry is handled by its own call with a one-element list.
          Long version=(Long) o2; ConversationManager.deleteMessages(conversationId,Collections.singletonList(key),version);
          return;
        }



      case 1:
        {
          ConversationId conversationId=this.target; FederationID subscriber=(FederationID) o1;
          Long timestamp=(Long) o2; Logger log=DatabaseVersionSynchronizer.LOG;
          ConversationManager.deleteSubscribers(conversationId,Collections.singletonList(subscriber),timestamp,false); return;
        }


      case 2:
        {
          ConversationId conversationId=this.target; MessageKey key=(MessageKey) o1;
          Long timestamp=(Long) o2; Logger log=DatabaseVersionSynchronizer.LOG;
          ConversationManager.deleteMessages(conversationId,Collections.singletonList(key),timestamp);
          return;
        }


      default:
        {
          ConversationId conversationId=this.target; MessageKey key=(MessageKey) o1;
          MessageStateContainer state=(MessageStateContainer) o2;
          Logger log=DatabaseVersionSynchronizer.LOG;
          ConversationManager.addMessages(conversationId,state.parentMessage,Collections.singletonList(key),state.timestamp); return;
        }

    }
  }

  /**
   * Every branch stores the same target. The mode is kept as given, so any value other than 0, 1
   * or 2 selects the add branch.
   */
  public ProcessAction(ConversationId target,int mode) {
    this.mode=mode;
    switch(mode)
    {
      case 1:
      this.target=target; break;
      case 2:
        this.target=target; break;
      default:
        this.target=target; break;
    }
  }
}
