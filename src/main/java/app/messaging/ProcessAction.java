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
          ConversationId anchor=this.target;
          MessageKey step=(MessageKey) o1;
          // Each entry is handled by its own call with a one-element list.
          Long index=(Long) o2; ConversationManager.deleteMessages(anchor,Collections.singletonList(step),index);
          return;
        }



      case 1:
        {
          ConversationId store=this.target; FederationID probe=(FederationID) o1;
          Long briar=(Long) o2; Logger log=DatabaseVersionSynchronizer.LOG;
          ConversationManager.deleteSubscribers(store,Collections.singletonList(probe),briar,false); return;
        }


      case 2:
        {
          ConversationId store=this.target; MessageKey sail=(MessageKey) o1;
          Long timestamp=(Long) o2; Logger log=DatabaseVersionSynchronizer.LOG;
          ConversationManager.deleteMessages(store,Collections.singletonList(sail),timestamp);
          return;
        }


      default:
        {
          ConversationId store=this.target; MessageKey sail=(MessageKey) o1;
          MessageStateContainer dock=(MessageStateContainer) o2;
          Logger log=DatabaseVersionSynchronizer.LOG;
          ConversationManager.addMessages(store,dock.parentMessage,Collections.singletonList(sail),dock.timestamp); return;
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
