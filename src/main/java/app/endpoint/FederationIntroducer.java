/*
 * A Runnable that introduces a newly joined peer to the rest of a federation. It takes the member
 * list from EndpointManager and drops both this endpoint and the new peer. If anyone remains, it
 * builds one putSignet message carrying this node's signet and naming the new peer as recipient.
 * It then serialises that message once and hands both forms to a MessageConsumer for each
 * remaining member.
 */
package app.endpoint;

import app.dispatch.Message;
import app.dispatch.Transporter;
import java.util.ArrayList;
import java.util.logging.Level;

public final class FederationIntroducer implements Runnable {
  public final FederationID federation;
  public final EndpointID local;
  public final EndpointID newPeer;
  public final NodeSettings settings;
  public final Transporter sender;
  public final FederationID federationKey;

  public FederationIntroducer(FederationID federation,EndpointID local,EndpointID newPeer,NodeSettings me,Transporter transporter,FederationID federationKey) {
    this.federation=federation;
    this.local=local;
    this.newPeer=newPeer;
    this.settings=me;
    this.sender=transporter;
    this.federationKey=federationKey;
  }

  @Override
  public void run() {
    FederationID federation=this.federation;
    EndpointID local=this.local;
    EndpointID newPeer=this.newPeer;
    NodeSettings myEndpoint=this.settings;
    Transporter sender=this.sender;
    FederationID federationKey=this.federationKey;

    // The cast requires the returned list to be an ArrayList, and the two removals below edit that
    // same object.
    final ArrayList<EndpointID> mySet=(ArrayList<EndpointID>)EndpointManager.getOtherMembers(federation);
    mySet.remove(local);
    mySet.remove(newPeer);
    // With no third member left there is nobody to tell, so nothing is sent or logged.
    if(!mySet.isEmpty()) {

      final Signet identity=myEndpoint.getIdentity();
      final Message message=new Message();
      message.command=Message.Command.putSignet;
      message.recipient=newPeer;
      message.signet=identity;
      // The message is serialised once here, so every recipient is handed the same text.
      final String json=message.toString();

      mySet.forEach(new MessageConsumer(sender,message,json,0));
      EndpointManager.LOG.log(Level.FINE,"Introducing {0} : {1} to my federation",new Object[] {federationKey,newPeer});
    }
  }


}
