/*
 * Callback contract for backlog progress and connectivity changes, matching the backlogChanged and
 * connected events of EventContainer.
 */
package app.dispatch;

import app.endpoint.NodeSettings;

public interface EventListener {
   void onBacklogChanged(
         final NodeSettings nodeSettings,
         final boolean inSync,
         final double percentComplete,
         final ConnectionRole connectionType);

   void onConnected(
         final NodeSettings endpoint,
         final boolean isConnected,
         final ConnectionRole connectionType);
}
