package app.messaging;

import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import app.message2.BodyPart;
import app.message2.ChunkRef;
import app.message2.Envelope;
import app.message2.Listener;
import app.model2.EventConsumer;
import app.projection.LookupCriteria;
import app.projection.LookupService;
import app.projection.ProjectionRecord;
import app.fetch.ValueFactory;
import app.projection.FieldType;
import app.sync.ConnectionAgent;
import app.sync.DatabaseChanges;
import app.sync.DatabaseState;
import app.sync.DatabaseVersionSynchronizer;
import app.sync.DecisionReason;
import app.sync.EndpointState;
import app.telemetry.TelemetryEvent;
import app.transfer.MessageManager;
import app.wire.OSAdapter;
import java.io.File;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Consumer with seven modes picked by constructor. Mode 6 has no case of its own and runs the
 * default branch.
 */
public final class TaskAction implements Consumer<Object> {
  public final int mode;
  public final Object collection;
  public final Object first;
  public final Object second;
  public final Object third;

  @Override
  public final void accept(Object o1) {
    switch (this.mode) {
      case 0:
        {
          List<?> targets=(List)this.collection;
          List<Envelope> selected=(List)this.first;
          List<BodyPart> parts=(List)this.second;
          List<String> signatures=(List)this.third; BodyPart part=(BodyPart) o1; Envelope content=part.getRootChunk();
          // A part is selected when its root chunk state is in targets. Encodings are added only
          // when non-null, so signatures can be shorter than parts.
          if(targets.contains(content.state))
          {
            ConversationManager.LOG.log(Level.FINER,"Explicitly removing rootChunk {0}",content.state); selected.add(content);
            parts.add(part); String current=content.encoding; if(current!=null)
            signatures.add(current); }

          return;
        }

      case 1:
        {
          ConversationPublisher publisher=(ConversationPublisher)this.collection; FederationID destination=(FederationID)this.first;
          ConversationId conversationId=(ConversationId)this.second; Transporter transporter=(Transporter)this.third;
          BodyPart part=(BodyPart) o1;
          Logger log=ConversationPublisher.LOG; Objects.requireNonNull(publisher);
          Envelope rootChunk=part.getRootChunk();
          // One transfer-status message is sent to the publisher's origin for every part passed
          // in.
          Message message=Message.newUpdateTransferStatus(rootChunk.owner,destination,conversationId,null,rootChunk,-1,-1,false); transporter.sendMessage(publisher.originId,message);
          return;
        }


      case 2:
        {
          Transporter mailer=(Transporter)this.collection; Message packet=(Message)this.first;
          String neighbor=(String)this.second; NodeSettings gopher=(NodeSettings)this.third;
          NodeSettings recListener=(NodeSettings) o1; File start=EndpointManager.endpointDir;
          // Transient endpoints get the packet queued with a 10 second (10000 ms) allowance.
          // Others are sent a put-endpoint holding a copy of gopher.
          if(recListener.isTransient())
          mailer.sendWhenConnected(recListener.identity.endpointId,packet,neighbor,TimeUnit.SECONDS.toMillis(10L)); else
          mailer.sendMessage(recListener.identity.endpointId,Message.newPutEndpoint(gopher.copy(true)));
          return;
        }


      case 3:
        {
          List<?> selections=(List)this.collection; Listener listener=(Listener)this.third;
          List<BodyPart> shelf=(List)this.first; List<String> rugs=(List)this.second;
          BodyPart map=(BodyPart) o1; Logger logger=MessageManager.logger; long proc=0; Envelope brush=map.getRootChunk();
          if(selections.contains(brush.state))
          {
            MessageManager.logger.log(Level.FINER,"Explicitly removing rootChunk {0}",brush.state);
            // count is taken before the loop, so proc runs from 1 to count. Listener exceptions
            // are printed and the loop goes on, so every chunk is discarded.
            long count=brush.entries.size(); for(ChunkRef ref:brush.entries)
            { MessageManager.discardMessage(ref.chunk); proc++;
              if(listener!=null)
              {
                try
                {
                  listener.onStart(brush.state,proc,count);}catch(Exception exception)
                {
                  exception.printStackTrace();
                }
              }
            }
            // The part is recorded only after all its chunks have been discarded.
            shelf.add(map); String sign=brush.encoding; if(sign!=null)
            rugs.add(sign); }

          return;
        }


      case 4:
        {
          DatabaseVersionSynchronizer synchronizer=(DatabaseVersionSynchronizer)this.collection; DatabaseState state=(DatabaseState)this.first;
          DatabaseChanges changes=(DatabaseChanges)this.second; DatabaseState otherState=(DatabaseState)this.third;
          FederationID federation=(FederationID) o1; Logger log=DatabaseVersionSynchronizer.LOG;
          // members is read from this state before the other state's members are added to
          // endpointsToDelete.
          Objects.requireNonNull(synchronizer); List<EndpointID> members=state.federationJournal.getMembers(federation);
          changes.endpointsToDelete.addAll(otherState.federationJournal.getMembers(federation)); HashSet<EndpointID> toDelete=changes.endpointsToDelete;
          Objects.requireNonNull(toDelete); ChangeHandler handler=new ChangeHandler(toDelete,4); members.forEach(handler);
          CopyOnWriteArrayList<EndpointState> states=state.federationStateMap.get(federation);
          if(states!=null)
          { Consumer<EndpointID> stateUpdater=new EventConsumer(states);
            // endpointsToDelete accumulates across calls, so the state updater also sees ids added
            // for earlier federations.
            changes.endpointsToDelete.forEach(stateUpdater);
          }
          return;
        }


      case 5:
        {
          EndpointID attach=(EndpointID)this.first; NodeSettings handler=(NodeSettings)this.second;
          Transporter patch=(Transporter)this.third; List<InetAddress> connector=(List)this.collection;
          NodeSettings watch=(NodeSettings) o1; Logger alert=ConnectionAgent.LOG;
          Signet looper=watch.identity; EndpointID talent=looper.endpointId;
          // A purge needs all of these: a different endpoint, created before handler, not
          // currently up, and sharing at least one address with connector.
          LinkedList<InetAddress> host=looper.getAddresses(); if(!talent.equals(attach)&&(watch.createdAt<handler.createdAt)&&!patch.isEndpointUp(talent))
          {
            if(!Collections.disjoint(host,connector))
            {
              ConnectionAgent.LOG.log(Level.FINE,"Purging duplicate of endpoint {0}",attach); EndpointManager.deleteEndpoint(talent,looper.federationId,OSAdapter.getTimestamp());
              OSAdapter.getInstance().notifySystemEvent(EndpointManager.getSelfId(),TelemetryEvent.newWithPayload(talent,DecisionReason.duplicateDetected));
            }
          }

          return;
        }


      default:
        {
          List<ConversationId> postIds=(List)this.collection; List<?> excludedDomains=(List)this.first;
          ProjectionRecord result=(ProjectionRecord)this.second; LookupCriteria criteria=(LookupCriteria)this.third;
          FieldType fieldType=(FieldType) o1; Logger log=LookupService.LOG;
          // Only the field type with ordinal 14 produces output; any other type does nothing.
          if(fieldType.ordinal()==14)
          {
            long added=0;
            for( ConversationId id:postIds)
            {
              ConversationSummary item=ConversationManager.getPost(id);
              // A post is skipped when it cannot be found or when either of its domains is in
              // excludedDomains.
              if((item!=null)&&!excludedDomains.contains(item.localPeer.domain)&&
              !excludedDomains.contains(item.conversationKey.domain))
              {
                result.fieldsByType.computeIfAbsent(FieldType.postSummary,ValueFactory.threadSafeList).
                add(item.serialized);
                // Only added summaries count toward the limit, and a null limit means no cap. With
                // a limit of 3, the method returns right after the third summary.
                Long limit=criteria.limit; if(limit!=null)
                { added++; if(added>=limit)
                  return; }
              }
            }
          }
          return;
        }


    }
  }

  public TaskAction(Transporter mailer,Message packet,String neighbor,NodeSettings gopher) {
    this.mode=2; this.collection=mailer;
    this.first=packet; this.second=neighbor;
    this.third=gopher;
  }

  public TaskAction(List<?> targets,List<Envelope> selected,List<BodyPart> parts,List<String> signatures) {
    this.mode=0; this.collection=targets;
    this.first=selected;
    this.second=parts;
    this.third=signatures;
  }

  public TaskAction(List<ConversationId> postIds,List<?> excludedDomains,ProjectionRecord result,LookupCriteria criteria) {
    this.mode=6;
    this.collection=postIds;
    this.first=excludedDomains;
    this.second=result;
    this.third=criteria;
  }

  public TaskAction(List<?> selections,Listener listener,List<BodyPart> shelf,List<String> rugs) {
    this.mode=3; this.collection=selections;
    this.third=listener;
    this.first=shelf;
    this.second=rugs;
  }

  public TaskAction(DatabaseVersionSynchronizer synchronizer,DatabaseState state,DatabaseChanges changes,DatabaseState otherState) {
    this.mode=4; this.collection=synchronizer;
    this.first=state;
    this.second=changes;
    this.third=otherState;
  }

  public TaskAction(ConversationPublisher publisher,FederationID destination,ConversationId conversationId,Transporter transporter) {
    this.mode=1; this.collection=publisher;
    this.first=destination;
    this.second=conversationId;
    this.third=transporter;
  }

  public TaskAction(EndpointID handler,NodeSettings state,Transporter patch,List<InetAddress> connector) {
    this.mode=5; this.first=handler;
    this.second=state;
    this.third=patch;
    this.collection=connector;
  }
}
