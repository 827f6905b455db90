/*
 * Another opcode-selected BiConsumer for Map.forEach. Opcode 0 records a federation's most active
 * member, 1 re-casts a message vote, and 2 deletes a conversation. Any other opcode re-casts a
 * conversation vote. The key and value must have the types the chosen opcode casts them to.
 */
package app.endpoint;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.model2.TrendTracker;
import app.sync.DatabaseVersionSynchronizer;
import app.transfer.MessageKey;
import app.transfer.MessageManager;

public final class ReplicaUpdater implements java.util.function.BiConsumer {
  public static final ReplicaUpdater PEER_REGISTER=new ReplicaUpdater(0);
  public static final ReplicaUpdater PEER_CONNECT=new ReplicaUpdater(1);
  public static final ReplicaUpdater PEER_SUBSCRIBE=new ReplicaUpdater(2);
  public static final ReplicaUpdater PEER_TRACK=new ReplicaUpdater(3);

  public final int opcode;

  public ReplicaUpdater(int opcode) {
    this.opcode=opcode;
  }

  @Override
  public void accept(Object a,Object b) {
    switch(opcode) {
case 0: {
         FederationID federation=(FederationID)a;
         CopyOnWriteArrayList<EndpointID> endpointList=(CopyOnWriteArrayList<EndpointID>)b;
         File folder=EndpointManager.endpointDir;
         long activity=0;
         NodeSettings activeMember=null;
         // pick the member with the highest activity count
         for(final EndpointID eid : endpointList) {
           final PeerStats node=EndpointManager.getMetaData(eid);
           final long n=Math.max(node.retries,node.timeouts);
           if(n > activity) {
             activeMember=EndpointManager.endpoints.get(eid);
             activity=n;
           }
          }
          // The record is stored under the federation key in EndpointManager.activeMembers.
          EndpointManager.activeMembers.put(federation,new ActivityRecord(activeMember,activity));
              break;
          }
case 1: {
         MessageKey key=(MessageKey)a;
         TrendTracker value=(TrendTracker)b;
         Logger log=DatabaseVersionSynchronizer.LOG;
         // Replays the tracker's direction and last-seen time as a message vote, with a null first
         // argument and the flag false.
         MessageManager.voteForMessage(null,key,value.direction,value.lastSeen,false);
         break;
        }
case 2: {
         ConversationManager.deleteConversation((ConversationId)a,(Long)b);
              break;
          }
default: {
         ConversationId key=(ConversationId)a;
         TrendTracker c=(TrendTracker)b;
         Logger log=DatabaseVersionSynchronizer.LOG;
         // Replays the tracked direction and last-seen time as a vote on the conversation, again
         // with the flag false.
         ConversationManager.castVote(key,c.direction,c.lastSeen,false);
         break;
        }
    }
  }
}
