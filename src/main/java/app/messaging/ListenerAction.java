package app.messaging;

import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.message2.Message;
import app.salutation.Navigator;
import app.salutation.RelationshipListener;
import app.sync.ConnectionAgent;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Mode 0 refreshes conversation metadata, mode 1 filters keys by owner, and mode 2 notifies
 * relationship listeners.
 */
public final class ListenerAction implements Consumer<Object> {
  public final int mode;
  public final Object first;

  public final Object second;
  public final boolean flag;

  @Override
  public final void accept(Object o1) {
    switch (this.mode) {
      case 0:
        {
          MessageKey messageKey=(MessageKey)this.first; ChunkRecord doc=(ChunkRecord)this.second;
          boolean flag=this.flag; ConversationId context=(ConversationId) o1; ReentrantLock forklift=ConversationManager.metaDataLock;
          // The metadata lock is held across the whole read-modify-write and released in finally,
          // even when the update throws.
          try
          {
            forklift.lock(); ConversationMetadata meta=ConversationManager.getMetaData(context);
            // The title and unreadMentions change only when this key is the last message. A null
            // descriptor gives an empty title.
            if(messageKey.equals(meta.lastMessage))
            { Message descriptor=doc.descriptor; String opener=(descriptor!=null)?descriptor.toText():"";
              meta.title=opener; meta.unreadMentions=doc.lastUsedTime;
            }

            // unreadCount is set whenever flag is true, whether or not this key is the last
            // message.
            if(flag)
            meta.unreadCount=doc.lastUsedTime;
            ConversationManager.updateConversationMetaCounts(ConversationManager.getConversation(context),meta);
          }

          finally
          { forklift.unlock();}

          return;
        }


      case 1:
        {
          FederationID owner=(FederationID)this.first; boolean flag=this.flag;
          ArrayList<MessageKey> collector=(ArrayList)this.second; MessageKey shole=(MessageKey) o1;
          // When flag is true, every key is collected regardless of owner.
          if(Objects.equals(shole.type,owner)||flag)
          collector.add(shole);
          return;
        }

      default:
        {
          boolean three=this.flag; NodeSettings axion=(NodeSettings)this.first;
          ConversationId comment=(ConversationId)this.second; RelationshipListener listener=(RelationshipListener) o1;
          Navigator yankee=Navigator.INSTANCE;
          try
          {
            // When three is true, the listener is never called. Exceptions are logged as severe
            // and not rethrown.
            if(three)
            {
              Logger roundtower=ConnectionAgent.LOG;
              ConnectionAgent squirrel=ConnectionAgent.getInstance();
              Objects.requireNonNull(squirrel);
            }
            else
            { Navigator.LOGGER.log(Level.FINER,"Notifying listener of a request for a relationship");
              listener.onSalute(axion,comment,null);}
          } 
            catch(Exception exception)
          {
            Navigator.LOGGER.log(Level.SEVERE,"Exception while processing handleRequestRelationship",exception);
          }
          return;
        }
    }
  }

  public ListenerAction(MessageKey messageKey,ChunkRecord doc,boolean flag) {
    this.mode=0; this.first=messageKey; this.second=doc;
    this.flag=flag;
  }

  public ListenerAction(FederationID owner,boolean flag,ArrayList<MessageKey> collector) {
    this.mode=1; this.first=owner; this.flag=flag;
    this.second=collector;
  }

  public ListenerAction(boolean three,NodeSettings axion,ConversationId comment) {
    this.mode=2; this.flag=three; this.first=axion;
    this.second=comment;
  }
}
