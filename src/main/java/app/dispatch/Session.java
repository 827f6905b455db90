package app.dispatch;

import app.endpoint.EndpointID;

import java.net.InetAddress;

/** common service interface implemented by both client and server session  */
public interface Session {
   /**close the connection and release resources */
   void destroy();
   /** send a  raw JSON String */
   void write(String packet);
   EndpointID getCounterPartyId();
   /** Is this a client or server */
   ConnectionRole getType();
   /** Send a packet or packet pair */
   void sendPacket(RelayPacket packet);
   boolean isConnected();
   /**
    * Drawn from a shared sequence; the shown implementations base equals and hashCode on it.
    */
   long getSessionId();
   /**
    * The tunnel implementations return null here.
    */
   InetAddress getLocalAddress();
   /**
    * return null if not a tunnel
    * else return the tunnel's flow tag
    */
   default FlowId getTunnelTag(){
      return null;
   }

   /**
    * return the ip address of the remote (socket)
    * or null if not supported
    */
   InetAddress getRemoteAddress();
}
