/*
 * Runs the client end of a session carried through the relay core instead of a socket. The
 * constructor looks up the counterparty's settings and, when they carry a signet, tag-switches a
 * connect message holding local and peer database versions, with a TunnelTransactionCallback that
 * handles the reply. Any failure during setup, or later in sendPacket, ends in destroy, which
 * routes a clientTunnelFailed event once. Sessions compare by a sequence number taken at
 * construction, so two tunnels to the same peer stay distinct.
 */
package app.dispatch;

import app.dispatch.ConnectParams;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import app.sync.DatabaseVersionSynchronizer;
import app.util2.AppUtils;
import app.wire.ValidationException;

import java.net.InetAddress;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ClientTunnel implements Session{
   public static final Logger logger = Logger.getLogger( ClientTunnel.class.getSimpleName());
   /**
    * Read once at class load and used as the source id of the connect packet.
    */
   public static final EndpointID DEFAULT_ID = EndpointManager.getSelfId();
   /**
    * Guards destroy so the failure event is routed at most once.
    */
   public boolean destroyed = false;
   public boolean active = true;
   /**
    * A fresh flow tag per tunnel, stamped on the connect packet and on every packet passed to
    * sendPacket.
    */
   public final FlowId tag = new FlowId();
   /**
    * Lets TunnelTransactionCallback put this instance into the clientTunnelConnected event.
    */
   public final ClientTunnel self = this;
   public final Transporter server;
   public final EndpointID counterPartyId;
   public final long sessionId;

   public ClientTunnel(
         final EndpointID counterPartyId,
         final Transporter server){
      this.server = server;
      this.counterPartyId = counterPartyId;
      // Taken from a shared sequence; equals and hashCode depend on this value alone.
      sessionId = AppUtils.nextSequence();
      if(counterPartyId != null){
         final NodeSettings endpoint = EndpointManager.getEndpoint(counterPartyId);
         if(endpoint != null) {
            final Signet signet = endpoint.identity;
            if(signet != null ) {
               log(Level.FINE,"Sending tunnel connect command");
               final DatabaseVersionSynchronizer synchronizer = DatabaseVersionSynchronizer.Holder.INSTANCE;
               // The connect carries this node's database version and the version last recorded
               // for the counterparty.
               Message connectCommand =
                     Message.newConnect(new ConnectParams(synchronizer.getLocalVersion(),
                           synchronizer.getVersionFor(counterPartyId), 1), true);
               // The connect's reply context ties the answer to the callback, which either routes
               // clientTunnelConnected or destroys this tunnel.
               server.tagSwitchToReplicator(
                     new RelayPacket(DEFAULT_ID, counterPartyId, tag,
                           signet, connectCommand.toString()),
                     connectCommand.replyContext,
                     new TunnelTransactionCallback(this));
               // The success path returns here, skipping the destroy at the end of the
               // constructor.
               return;
            }
            if(!active){
               return;
            }
            log(Level.WARNING,"Unable to start tunnel, no signet for destination");
         }else{
            log(Level.WARNING,"No endpoint found");
         }
      }else {
         log(Level.WARNING, "Counter party is null");
      }
      // Every setup path that did not return reaches this line, so a tunnel that could not send
      // its connect tears itself down inside its own constructor.
      destroy();
   }

   @Override
   public void sendPacket(final RelayPacket packet){
      // Overwrites the caller's packet flow key, so the core forwards it on this tunnel's flow.
      packet.flowKey = tag;
      if(!server.tagSwitchToReplicator(packet, this)) {
         log(Level.WARNING,"Failed to tag switch packet");
         destroy();
      }
   }

   @Override
   public synchronized void destroy(){
      if(!destroyed){
         destroyed = true;
         active = false;
         server.routeFibEntry(
               new FibEvent(counterPartyId, FibEvent.EventType.clientTunnelFailed, this));
      }
   }

   @Override
   public void write(final String text){
      // A tunnel has no raw text channel; callers must go through sendPacket.
      throw new ValidationException("Unsupported operation on a tunnel");
   }

   @Override
   public EndpointID getCounterPartyId(){
      return counterPartyId;
   }

   @Override
   public ConnectionRole getType(){
      return ConnectionRole.clientTunnel;
   }

   @Override
   public FlowId getTunnelTag(){
      return tag;
   }

   @Override
   public InetAddress getRemoteAddress(){
      return null;
   }

   public final void log(final Level level, final String message){
      logger.log(level,"clientTunnel-{0} {1} ",
            new Object[]{counterPartyId,message});
   }

   @Override
   public boolean equals(Object other){
      if(this == other){
         return true;
      }
      if (other == null || this.getClass() != other.getClass()){
         return false;
      }
      ClientTunnel that = (ClientTunnel) other;
      return sessionId == that.sessionId;
   }

   @Override
   public int hashCode(){
      return Objects.hash(sessionId);
   }

   @Override
   public boolean isConnected(){
      // Reports whether the transport sees the counterparty as up; the tunnel's own destroyed flag
      // is not consulted.
      return server.isEndpointUp(counterPartyId);
   }

   @Override
   public long getSessionId(){
      return sessionId;
   }

   @Override
   public InetAddress getLocalAddress(){
      return null;
   }
}
