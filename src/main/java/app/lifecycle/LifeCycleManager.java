/*
 * Runs the life cycle check on one background thread at a fixed delay taken from the local node's
 * timeout, with one shared instance built lazily through a holder. The constructor registers the
 * manager as an endpoint listener and schedules the check. When the local endpoint reports an
 * update with a different timeout, a task is queued on the same thread; it cancels the schedule
 * and starts it again with the new delay.
 */
package app.lifecycle;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.endpoint.EndpointID;
import app.endpoint.EndpointListener;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;

import app.model2.ActionType;
import app.model2.ItemType;

import app.util2.NamedThreadFactory;

/**
 * Periodically checks stored messages against their life cycle policy.
 */
public class LifeCycleManager implements EndpointListener
{
   public static final Logger LOG = Logger.getLogger(LifeCycleManager.class.getSimpleName());

   /**
    * Single thread, so a periodic check and a rescheduling task never run at the same time.
    */
   public final ScheduledExecutorService executor
      = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("LifeCycleManager"));
   public long resolutionMinutes;
   public Future<?> policyFuture;
   // Endpoint ID of the local node
   public EndpointID identity;
   // Read from the local node's settings when created
   public boolean enabled;

   // Holds the shared instance, created on first use
   public static class InstanceHolder
   {
      public static final LifeCycleManager INSTANCE = new LifeCycleManager();
   }

   public LifeCycleManager()
   {
      var self = EndpointManager.getSelf();
      identity = self.identity.endpointId;
      enabled = self.isMcp();
      EndpointManager.listeners.addIfAbsent(this);
      reschedule();
   }

   public final void reschedule()
   {
      // Clamped to at least one minute because scheduleWithFixedDelay throws on a zero or negative
      // delay; a timeout of 0 gives 1.
      resolutionMinutes = Math.max(1L, EndpointManager.getSelf().getTimeout());
      policyFuture = executor.scheduleWithFixedDelay(new LifeCycleTask(this, 0),
         resolutionMinutes, resolutionMinutes, TimeUnit.MINUTES);
      LOG.log(Level.FINE, "Life Cycle Policy Manager start with a resolution of {0} minute(s)",
         resolutionMinutes);
   }

   @Override
   public void onEndpointChanged(NodeSettings self, ItemType type)
   {
   }

   @Override
   public void onEndpointChangeDetail(NodeSettings self, ActionType actionType, ItemType type)
   {
      // Reacts only to updates of the local node's own endpoint item.
      if (!identity.equals(self.identity.endpointId) || !ActionType.update.equals(actionType)
         || !ItemType.endpoint.equals(type)) {
         return;
      }
      if (self.getTimeout() != resolutionMinutes) {
         executor.submit(new LifeCycleTask(this, 1));
      }
   }
}// end class
