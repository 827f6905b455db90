/*
 * Terminates a tunnel at the server end. The constructor answers a received tunnel connect by
 * tag-switching an enabled reply, keyed by the request id, to the counterparty on the given flow
 * tag; on success it routes a serverTunnelConnected event carrying the connect parameters. A null
 * counterparty, an unknown endpoint, a missing request id or a failed send ends in destroy, which
 * routes serverTunnelFailed once. After setup, sendPacket stamps outgoing packets with the same
 * tag, and a failed send also destroys the tunnel.
 */
package app.dispatch;

import app.dispatch.ConnectParams;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.util2.AppUtils;
import app.wire.ValidationException;

import java.net.InetAddress;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ServerTunnel implements Session {
   public static final Logger logger = Logger.getLogger(ServerTunnel.class.getSimpleName());
   public static final EndpointID DEFAULT_ID = EndpointManager.getSelfId();
   public final Transporter server;
   public final long sessionId;
   public boolean destroyed = false;
   public final EndpointID counterPartyId;
   /**
    * Supplied by the caller rather than generated, so replies and later packets travel on the
    * requesting side's flow.
    */
   public final FlowId tag;
   public ServerTunnel(
         final EndpointID counterPartyId,
         final Transporter server,
         final ConnectParams parameters,
         final TransactionId requestID,
         final FlowId tag){
      this.server = server;
      this.counterPartyId = counterPartyId;
      this.tag = tag;
      // Taken from a shared sequence; equals and hashCode depend on it alone.
      sessionId = AppUtils.nextSequence();
      if(counterPartyId != null){
         final NodeSettings endpoint = EndpointManager.getEndpoint(counterPartyId);
         if(endpoint != null ) {
            // Without a request id, no reply or connected event is sent, and the tunnel is
            // destroyed.
            if(requestID == null){
               log(Level.WARNING,"No request id for tunnel connect reply");
               destroy();
               return;
            }
            // The reply echoes the request id as its reply context and sets enabled, the flag
            // TunnelTransactionCallback checks before routing clientTunnelConnected.
            Message reply = new Message();
            reply.command = Message.Command.reply;
            reply.replyContext = requestID;
            reply.enabled = Boolean.TRUE;
            // Addressed from this node to the counterparty on the tunnel's flow, with the
            // endpoint's identity attached.
            final RelayPacket packet = new RelayPacket(DEFAULT_ID, counterPartyId, tag, endpoint.identity, reply.toString());
            // The connected event is routed only after the transport accepts the reply.
            if(server.tagSwitchToReplicator(packet,this)) {
               server.routeFibEntry(
                     new FibEvent(counterPartyId, FibEvent.EventType.serverTunnelConnected,
                           this, parameters));
               log(Level.FINE, "Terminated tunnel via the core network");
               return;
            }else{
               log(Level.WARNING,"Unable to tag switch connect reply");
            }
         }else{
            log(Level.WARNING,"No endpoint found for tunneled counter");
         }
      }else{
         log(Level.WARNING,"Counter party is null in tunnel terminator");
      }
      // Every path that did not return reaches this line, so a failed setup destroys the tunnel
      // inside its constructor.
      destroy();
   }

   @Override
   public void sendPacket(final RelayPacket packet){
      // Overwrites the caller's packet flow key with this tunnel's tag.
      packet.flowKey = tag;
      if(!server.tagSwitchToReplicator(packet, this)) {
         log(Level.INFO,"Failed to send via tag switch");
         destroy();
      }
   }

   @Override
   public synchronized void destroy(){
      // The lock plus the flag let concurrent callers trigger only one failure event.
      if(!destroyed){
         destroyed = true;
         server.routeFibEntry(
               new FibEvent(counterPartyId, FibEvent.EventType.serverTunnelFailed, this));
      }
   }

   @Override
   public void write(final String text){
      throw new ValidationException("Unsupported operation on a tunnel");
   }

   @Override
   public EndpointID getCounterPartyId(){
      return counterPartyId;
   }

   @Override
   public ConnectionRole getType(){
      return ConnectionRole.serverTunnel;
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
      if(logger.isLoggable(level)) {
         if (counterPartyId != null) {
            logger.log(level, "serverTunnel-{0} {1} ",
                  new Object[]{counterPartyId, message});
         } else {
            // Without a counterparty the message is logged alone, using the single-parameter
            // overload.
            logger.log(level, "serverTunnel {0} ",
                  message);
         }
      }
   }

   @Override
   public boolean equals(Object other){
      if(this == other){
         return true;
      }
      if (other == null || this.getClass() != other.getClass()){
         return false;
      }
      ServerTunnel that = (ServerTunnel) other;
      return sessionId == that.sessionId;
   }

   @Override
   public int hashCode(){
      return Objects.hash(sessionId);
   }

   @Override
   public boolean isConnected(){
      // Reports the transport's view of the counterparty; the destroyed flag is not consulted.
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
