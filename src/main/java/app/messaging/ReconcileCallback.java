package app.messaging;

import app.endpoint.FederationID;
import app.sync.DatabaseChanges;
import app.sync.DatabaseState;
import app.sync.DatabaseVersionSynchronizer;
import app.sync.MessageStateContainer;
import app.sync.TimedOwnership;
import app.transfer.MessageKey;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * BiConsumer with two modes. Mode 0 takes (FederationID, MembershipRecord) pairs and sorts role
 * changes into maps. Mode 1 takes (MessageKey, Long) pairs and records message additions.
 */
public final class ReconcileCallback implements BiConsumer<Object, Object> {
  public final int mode;
  public final Object handler;
  public final Object deleted;
  public final Object deletedAt;
  public final Object removed;
  public final Object subscribers;
  public final Object moderators;
  public final FederationID counterParty;

  @Override
  public final void accept(Object o, Object o1) {
    switch (this.mode) {
      case 0:
        {
          RoleRegistry state=(RoleRegistry)this.handler;
          FederationID target=this.counterParty;
          AtomicBoolean flag=(AtomicBoolean)this.deleted;
          AtomicLong stamp=(AtomicLong)this.deletedAt;
          Map<FederationID,Long> obsolete=(Map)this.removed;
          Map<FederationID,Long> public_=(Map)this.subscribers;
          Map<FederationID,Long> private_=(Map)this.moderators; FederationID scope= (FederationID)o;
          MembershipRecord item=(MembershipRecord) o1;
          // Roles by ordinal are 0 delete, 1 subscribe and 2 moderator; other ordinals are
          // ignored. A map is written only when the registry's mark call returns true.
          switch(item.role.ordinal())
          { case 0:
            if(state.markDeleted(scope,item.createdAt))
            { ConversationManager.LOG.log(Level.FINE,"Reconcile->deleteSubscriber to counterParty {0}->{1}",new Object[]{scope,item.createdAt});
              // A deletion of the counter party itself is reported through flag and stamp, not the
              // obsolete map. A later deletion overwrites stamp.
              if(scope.equals(target))
              { flag.set(true); stamp.set(item.createdAt);
              }
              else
              obsolete.put(scope,item.createdAt);}break; case 1:
            if(state.markSubscribed(scope,item.createdAt))
            { ConversationManager.LOG.log(Level.FINE,"Reconcile->addSubscriber to counterParty {0}->{1}",new Object[]{scope,item.createdAt});
              public_.put(scope,item.createdAt);}break; case 2:
            if(state.markModerator(scope,item.createdAt))
            { ConversationManager.LOG.log(Level.FINE,"Reconcile->addModerator to counterParty {0}->{1}",new Object[]{scope,item.createdAt});
              private_.put(scope,item.createdAt);}break;

          }
          return;
        }

      default:
        {
          DatabaseVersionSynchronizer synchronizer=(DatabaseVersionSynchronizer)this.handler; MessageReferenceJournal parentJournal=(MessageReferenceJournal)this.deleted;
          MessageReferenceJournal referenceJournal=(MessageReferenceJournal)this.deletedAt; DatabaseChanges changes=(DatabaseChanges)this.removed;
          ConversationId conversationId=(ConversationId)this.subscribers; DatabaseState state=(DatabaseState)this.moderators; FederationID owner=this.counterParty;
          MessageKey info=(MessageKey)o; Long stamp=(Long) o1;
          Logger log=DatabaseVersionSynchronizer.LOG;
          Objects.requireNonNull(synchronizer);
          // The message is recorded only when addActiveReference accepts it. The parent comes from
          // parentJournal, while the reference goes into referenceJournal.
          MessageKey link=parentJournal.getParent(info); if(referenceJournal.addActiveReference(link,info,stamp))
          {
            // A message is listed as missing only when the state has no entry for it and
            // shouldSend agrees. Its ownership flag is true when the key's type equals owner.
            changes.messagesToAdd.computeIfAbsent(conversationId,StoreFactory.mapFactoryV).put(info,new MessageStateContainer(link,stamp)); if(!state.messageStateMap.containsKey(info))
            if(synchronizer.shouldSend(owner,state,info))
            changes.missingMessages.add(new TimedOwnership(info,Objects.equals(info.type,owner),stamp));
          }

          return;
        }

    }
  }

  public ReconcileCallback(RoleRegistry state,FederationID target,AtomicBoolean flag,AtomicLong stamp,Map<FederationID,Long> obsolete,Map<FederationID,Long> active,Map<FederationID,Long> inactive) {
    this.mode=0; this.handler=state;
    this.counterParty=target;
    this.deleted=flag;
    this.deletedAt=stamp;
    this.removed=obsolete;
    this.subscribers=active;
    this.moderators=inactive;
  }

  public ReconcileCallback(DatabaseVersionSynchronizer synchronizer,MessageReferenceJournal parentJournal,MessageReferenceJournal referenceJournal,DatabaseChanges changes,ConversationId conversationId,DatabaseState state,FederationID owner) {
    this.mode=1; this.handler=synchronizer;
    this.deleted=parentJournal;
    this.deletedAt=referenceJournal;
    this.removed=changes;
    this.subscribers=conversationId;
    this.moderators=state;
    this.counterParty=owner;
  }
}
