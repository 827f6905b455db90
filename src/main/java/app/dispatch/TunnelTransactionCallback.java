/*
 * Receives the outcome of a ClientTunnel's connect. An enabled reply routes clientTunnelConnected
 * for the tunnel, while a rejected reply or a failed send destroys it, which routes
 * clientTunnelFailed.
 */
package app.dispatch;

import java.util.logging.Level;

public class TunnelTransactionCallback implements PayloadCallback {
   public final ClientTunnel tunnel;

   public TunnelTransactionCallback(ClientTunnel clientTunnel){
      this.tunnel = clientTunnel;
   }

   @Override
   public void onConnected(final Message reply){
      if(reply.isEnabled()){
         ClientTunnel tunnel = this.tunnel;
         tunnel.server.routeFibEntry(
               new FibEvent(tunnel.counterPartyId,
                     FibEvent.EventType.clientTunnelConnected, tunnel.self));
      }else{
         tunnel.log(Level.INFO,"Attempt to connect to destination rejected");
         this.tunnel.destroy();
      }
   }

   @Override
   public void onSendFailed(){
      tunnel.log(Level.INFO,"Unable to tag switch connect to destination");
      this.tunnel.destroy();
   }
}
