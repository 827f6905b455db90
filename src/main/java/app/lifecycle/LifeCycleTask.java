package app.lifecycle;

import java.util.logging.Level;

import app.endpoint.EndpointManager;
import app.endpoint.FederationID;

import app.messaging.ConversationLifeCycleCheck;
import app.messaging.ConversationManager;

import app.wire.OSAdapter;

/**
 * Work run by the life cycle manager: kind 0 checks all conversations against the life
 * cycle policy, any other kind restarts the schedule with the current resolution.
 */
public final class LifeCycleTask implements Runnable
{
   public final int kind;
   public final LifeCycleManager manager;

   /**
    * Constructs a new life cycle task.
    *
    * @param manager the LifeCycleManager this task works on
    * @param kind 0 to check the policy, any other value to update the resolution
    */
   public LifeCycleTask(LifeCycleManager manager, int kind)
   {
      this.kind = kind;
      this.manager = manager;
   }

   @Override
   public void run()
   {
      // Both kinds run on the manager's single-threaded executor, so they never overlap.
      switch (kind) {
         case 0:
         {
            var lcm = manager;
            LifeCycleManager.LOG.log(Level.FINE, "Checking Life Cycle Policy");
            long now = OSAdapter.getTimestamp();
            FederationID self = EndpointManager.getMyFederationId();
            ConversationManager.getConversationIds().forEach(new ConversationLifeCycleCheck(lcm, self, now));
            break;
         }
         default:
         {
            var lcm = manager;
            LifeCycleManager.LOG.log(Level.FINE, "Updating policy resolution");
            // With one thread, no check can be running at this point, so the cancel only drops the
            // pending runs. Nothing is rescheduled before the first schedule exists.
            if (null != lcm.policyFuture) {
               lcm.policyFuture.cancel(true);
               lcm.reschedule();
            }
            break;
         }
      }
   }
}// end class
