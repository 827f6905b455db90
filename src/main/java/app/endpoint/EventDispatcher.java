/*
 * Adapts four map-entry actions to one BiConsumer, so a shared constant can be passed straight to
 * Map.forEach. The opcode fixed at construction picks the action and the types that the key and
 * value must have; a mismatched type fails with ClassCastException.
 */
package app.endpoint;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProcessAction;
import app.projection.FieldType;
import app.projection.LookupService;
import app.sync.DatabaseVersionSynchronizer;

public final class EventDispatcher implements java.util.function.BiConsumer {
  public static final EventDispatcher ACTIVITY_UPDATE=new EventDispatcher(0);
  public static final EventDispatcher TIMESTAMP_UPDATE=new EventDispatcher(1);
  public static final EventDispatcher MAP_UPDATE=new EventDispatcher(2);
  public static final EventDispatcher LOG_UPDATE=new EventDispatcher(3);

  public final int opcode;

  public EventDispatcher(int opcode) {
          this.opcode=opcode;
     }

  @Override
  public void accept(Object a,Object b) {
    switch(opcode) {
// The key is the endpoint and the value is its settings. The endpoint is added to the federation
// named in those settings' signet.
case 0: {
         EndpointID key=(EndpointID)a;
         NodeSettings value=(NodeSettings)b;
         File folder=EndpointManager.endpointDir;
         EndpointManager.addFederationMember(value.getIdentity().federationId,key);
         break;
        }
// Passes the conversation and its Long straight to restoreOutcast, always with the flag false.
case 1: {
         ConversationId key=(ConversationId)a;
         Long value=(Long)b;
         Logger log=DatabaseVersionSynchronizer.LOG;
         ConversationManager.restoreOutcast(key,value,false);
         break;
          }
// Each entry of the inner map goes to a ProcessAction bound to this conversation, with mode 2.
case 2: {
         ConversationId key=(ConversationId)a;
         HashMap value=(HashMap)b;
         Logger log=DatabaseVersionSynchronizer.LOG;
         value.forEach(new ProcessAction(key,2));
         break;
          }
default: {
         FieldType key=(FieldType)a;
         CopyOnWriteArrayList value=(CopyOnWriteArrayList)b;
         Logger log=LookupService.LOG;
         break;
          }
    }
  }
}
