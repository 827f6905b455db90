package app.messaging;

import app.dispatch.AssistType;
import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import app.fetch.ValueFactory;
import app.model2.ItemType;
import app.projection.FieldType;
import app.projection.LookupService;
import app.projection.ProjectionRecord;
import app.salutation.Navigator;
import app.subscription3.Endpoint;
import app.subscription3.SubscriptionManager;
import app.transfer.ChangeEvent;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.PeerState;
import app.wire.ValidationException;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Consumer whose behaviour is fixed by the constructor used: mode 0 prunes message metadata, mode
 * 1 deletes a counter party, and mode 2 collects signets. The untyped fields are reused with
 * different types in each mode.
 */
public final class CounterPartyAction implements Consumer<Object> {
  public final int mode;
  public final Object collection;
  public final Object target;
  public final Object peer;
  public final long stamp;

  @Override
  public final void accept(Object o1) {
    switch (this.mode) {
      case 0:
        {
          List<FederationID> owned=(List)this.collection;
          List<MessageKey> losers=(List)this.target;
          FederationID peer=(FederationID)this.peer;
          long cutoff=this.stamp;
          MessageKey key= (MessageKey)o1;
          FederationID mark=key.type;
          // A key typed by an owned federation goes to losers. A key typed by the peer has its
          // metadata pruned. Any other key is ignored.
          if(owned.contains(mark))
          losers.add(key); else if(peer.equals(mark))
          {
            PeerState report=MessageManager.getMetaData(key);
            // A null report counts as zero conversations, so pruning runs only when fewer than 2
            // are recorded.
            long size=((report!=null)?report.conversations.size():0); if(size<2)
            {
              PeerState scratch=MessageManager.getMetaData(key);
              // The loop never stops early, so every owned id gets removeIfOlder with the same
              // cutoff.
              boolean dirty=false; for(FederationID id:owned)
              if(scratch.removeIfOlder(id,cutoff)) dirty=true; if(dirty)
              {
                // Metadata is saved, and a delete event queued, only when at least one entry was
                // removed.
                scratch.owner=key; MessageManager.saveMetaData(scratch);
                ChunkRecord caret=MessageManager.getMessage(key,false); if(caret!=null)
                {
                  ItemType slot=ItemType.viewedByList;
                  MessageManager.queueEvent(ChangeEvent.forDelete(caret,key,slot)); ConversationManager.notifyMessageChange(key,slot);
                }
              }
            }
          }

          return;
        }

      case 1:
        {
          FederationID holder=(FederationID)this.peer;
          long delimiter=this.stamp;
          Transporter cursor=(Transporter)this.collection;
          FederationID marker=(FederationID)this.target;
          NodeSettings sample=(NodeSettings)o1; Navigator route=Navigator.INSTANCE;
          EndpointID pin=sample.identity.endpointId;
          Message buffer=Message.newAssistRequest(AssistType.deleteFederation,null,pin,delimiter,null,null,holder,null,null);
          // The delete request is handed to the transporter before the local delete, and both use
          // the same delimiter timestamp.
          cursor.sendToReplicatorOrFallback(buffer,buffer.toString()); Navigator.LOGGER.log(Level.FINE,"Locally delete counterParty {0}",pin);
          EndpointManager.deleteEndpoint(pin,marker,delimiter);
          return;
        }


      default:
        {
          HashSet<EndpointID> touched=(HashSet)this.collection;
          SubscriptionManager tracker=(SubscriptionManager)this.target;
          ProjectionRecord bag=(ProjectionRecord)this.peer;
          long offset=this.stamp; EndpointID probe=(EndpointID)o1;
          Logger sentry=LookupService.LOG;
          // A probe enters touched only once a signet is appended, so probes without a newer
          // receipt are looked up again on later calls.
          if(!touched.contains(probe))
          { if(!tracker.isMcp) throw new ValidationException("This device is not an MCP");
            Endpoint reply=tracker.loadSubscriber(probe); Signet stamp=null;
            // The receipt counts only when offset is strictly earlier than lastUpdate.
            if(reply!=null&&(offset<reply.lastUpdate)) stamp=reply.receipt; if(stamp!=null)
            {
              // The receipt goes out as a signet's bytes, which the lookup's readers parse with Signet.fromBytes.
              bag.fieldsByType.computeIfAbsent(FieldType.signet,ValueFactory.resultList).add(stamp.toBytes());
              touched.add(probe);
            }
          }

          return;
        }

    }
  }

  public CounterPartyAction(HashSet<EndpointID> touched,SubscriptionManager tracker,ProjectionRecord bag,long offset) {
    this.mode=2; this.collection=touched;
    this.target=tracker;
    this.peer=bag;
    this.stamp=offset;
  }

  public CounterPartyAction(List<FederationID> owned,List<MessageKey> losers,FederationID peer,long cutoff) {
    this.mode=0; this.collection=owned;
    this.target=losers;
    this.peer=peer;
    this.stamp=cutoff;
  }

  public CounterPartyAction(FederationID peer,long delimiter,Transporter cursor,FederationID marker) {
    this.mode=1; this.peer=peer;
    this.stamp=delimiter;
    this.collection=cursor;
    this.target=marker;
  }
}
