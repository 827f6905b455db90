/*
 * Netty inbound handler for one accepted socket, acting as the server side of a Session.
 * channelActive records the addresses and installs a reader-idle timeout for the connect command.
 * While state is 1, each received line goes to a DispatchTask on the transport's extra executor;
 * otherwise lines are queued to the classifier queue under the counterparty's id. Idle events,
 * read faults, channel inactivity and writes without a context all converge on destroy, which acts
 * once: it cancels a pending receive task, closes the channel and routes serverFailed for a known
 * counterparty.
 */
package app.dispatch;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import app.dispatch2.DispatchTask;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.text.ReaderException;
import app.util2.AppUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.MessageFormat;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/** represents  server side handle to a client's
 *  socket connection
 *
 */
public final class ServerSession extends SimpleChannelInboundHandler
      implements Session {
   public static final Logger logger = Logger.getLogger(
         ServerSession.class.getSimpleName());
   public static final EndpointID DEFAULT_ID = EndpointManager.getSelfId();
   public static final boolean traceEnabled = EndpointManager.getSelf().isTransient();
   /**
    * Bound to the singleton transport when the handler is constructed.
    */
   public final Transporter server = Transporter.Holder.INSTANCE;
   public final long sessionId;
   public boolean destroyed = false;
   /**
    * While true, a read fault destroys the session; destroy clears it, so later read faults only
    * log.
    */
   public boolean destroyOnError = true;
   /**
    * The idle handler treats 2 as the established state; this class itself never changes the
    * value.
    */
   public int state = 1;  //preconnect
   public ChannelHandlerContext context;
   /** task handling the first packets of the connection */
   public Future<?> receiveTask;
   public EndpointID counterPartyId;
   /**
    * Looked up lazily from the transport's forwarding table on a read after the connect phase.
    */
   public ChannelReceiver channelReceiver;
   /**
    * When true, destroy releases the counterparty's hybrid token before routing the failure event.
    */
   public boolean registered = false;
   //connection addresses
   public InetAddress localAddress;
   public InetAddress remoteAddress;

   public ServerSession(){
      sessionId = AppUtils.nextSequence();
   }

   /** sets up the client connection handler in the channel context
      * @param context newly established socket connection passed by event loop
      * */
   @Override
   public void channelActive(ChannelHandlerContext context){
      this.context = context;
      // The casts require the channel to use socket (IP) addresses.
      localAddress = ((InetSocketAddress)context.channel().localAddress()).getAddress();
      remoteAddress = ((InetSocketAddress)context.channel().remoteAddress()).getAddress();
      // In offline mode every new connection is destroyed at once.
      if(ConnectivityMode.offLine.equals(Transporter.Holder.INSTANCE.mode)){
         destroy();
         log(Level.FINE,"Offline when server connected");
      }else{
         //start a timeout for the connect command
         context.channel().pipeline().addFirst("timeToWaitForConnect",// name
               new IdleStateHandler( //timeout
                     Timeouts.connectTimeout, 0, 0, TimeUnit.SECONDS));
         log(Level.FINER,"Channel active");
      }
   }

   /** before the connection is established packets are handed to a dispatch task,
    *  afterwards they are queued to the server
    *
    * @param chx the client connection handling reference -provided by channel event loop
    * @param packet a newly parsed json packet
    */
   @Override
   public void channelRead0(ChannelHandlerContext chx, Object packet){
      // The cast requires the pipeline to deliver each message as a String.
      String object = (String)packet;
      if(destroyed ) {
         chx.close();
         log(Level.WARNING,"I was destroyed when I received a message");
         return;
      }
      // A lone "." is a keep-alive dot, consumed before any state check so it never reaches
      // dispatch.
      if(".".equals(object)) {
         log(Level.FINEST,"RX DOT");
         return;
      }
      try {
         if(state == 1 ) {
            //offload processing from channel event loop
            receiveTask = server.extraGroup.submit(new DispatchTask(this,object, chx));
         }else{
            log(Level.FINEST,"Rx Packet");
            // When no receiver is cached yet, this read only looks it up and does not call
            // processPending.
            server.classifierQueue.offer(new PacketContainer(counterPartyId, this, object));
            if(channelReceiver != null) {
               channelReceiver.processPending();
            }else{
               channelReceiver = server.getFibEntry(counterPartyId);
            }
         }
         // A normal read returns here, so the destroy below runs only after a caught exception.
         return;
      } catch(ReaderException exception) {
         logError(Level.WARNING,"JSON Exception", exception);
         if(!destroyOnError) {
            return;
         }
      }catch(Exception exception) {
         logError(Level.WARNING,"Unexpected fault", exception);
         if(!destroyOnError ) {
            return;
         }
      }
      destroy();
   }

   @Override
   public void exceptionCaught(ChannelHandlerContext chx, Throwable throwable){
      logError(Level.WARNING,"Fault detected in active session", throwable);
      destroy();
   }

   /**
    * deregister the connection
    * cancel all on-going work
    * notify the server that the
    * server session is being destroyed
    */
   @Override
   public void destroy() {
      if(!destroyed) {
         destroyed = true;
         destroyOnError = false;
         // cancel(true) interrupts the dispatch task if it is still running.
         if(receiveTask != null && !receiveTask.isDone()) {
            receiveTask.cancel(true);
         }
         if(context != null){
            context.close();
         }
         // Clearing the context makes a later write destroy instead of sending, and makes
         // isConnected return false.
         context = null;
         log(Level.FINE,"Destroyed");
         //if we are already registered deregister
         if(counterPartyId != null){
            // The token is released only for a registered session, but the failure event is routed
            // for any known counterparty.
            if(registered){
               server.releaseHybridToken(counterPartyId);
            }
            server.routeFibEntry(new FibEvent(counterPartyId,FibEvent.EventType.serverFailed, this));
         }else{
            log(Level.FINE,"No associated counterPartyID in destroy");
         }
      }
   }

   @Override
   public void userEventTriggered(ChannelHandlerContext context, Object evt){
      if(evt instanceof IdleStateEvent) {
         if(destroyed) {
            context.close();
            log(Level.WARNING,"Destroyed when I received sessionIdle");
         }else{
            IdleStateEvent event = (IdleStateEvent)evt;
            IdleState heartbeat = event.state();
            // No read within the timeout: state 2 is logged as a keep-alive timeout, and any other
            // state as a missing connect command.
            if(IdleState.READER_IDLE == heartbeat) {
               String message;
               if(state == 2) {
                  message = "Keep alive timeout";
               }else{
                  message = "Failed to receive connect command";
               }
               log(Level.WARNING,message);
               destroy();
            }else if(IdleState.WRITER_IDLE == heartbeat) {
               // On writer idle, a dot is sent only if the receiver enables dots; otherwise the
               // session is destroyed.
               if(channelReceiver != null && channelReceiver.dotEnabled) {
                  log(Level.FINEST,"Tx DOT");
                  if (this.context != null) {
                     // The newline ends the dot line, and voidPromise skips completion tracking.
                     this.context.writeAndFlush(".\n", this.context.voidPromise());
                  }
               }else {
                  destroy();
               }
            }
         }
      }
   }

   @Override
   public void write(final String data){
      if(context != null) {
         logFormatted(Level.FINER, "Sending {0} bytes", data.length());
         if (context != null) {
            context.writeAndFlush(data, context.voidPromise());
         }
         // After queuing, an ack is routed if the channel still accepts writes; otherwise
         // channelWritabilityChanged routes it once the channel drains.
         if(context.channel().isWritable()) {
            server.routeFibEntry(FibEvent.newAck(counterPartyId, this));
         }
      }else{
         log(Level.WARNING,"Context not set on write");
         // Reached when the channel never became active or the session was already destroyed;
         // destroy ignores repeat calls.
         destroy();
      }
   }

   @Override
   public EndpointID getCounterPartyId(){
      return counterPartyId;
   }

   @Override
   public ConnectionRole getType(){
      return ConnectionRole.server;
   }

   @Override
   public void sendPacket(final RelayPacket packet){
      write( packet.toString());
   }

   @Override
   public void channelInactive(ChannelHandlerContext chx) {
      log(Level.FINEST,"Channel inactive");
      destroy();
   }

   @Override
   public void channelWritabilityChanged(ChannelHandlerContext context) {
      logFormatted(Level.FINEST,"Channel writable {0}",context.channel().isWritable());
      // Writability returning on a destroyed session raises no ack.
      if(context.channel().isWritable() && !destroyed) {
         server.routeFibEntry(FibEvent.newAck(counterPartyId, this));
      }
   }

   public final void log(final Level level, final String message){
      // Checked first so the argument array is built only when the level is enabled.
      if(logger.isLoggable(level)){
         if(counterPartyId != null) {
            logger.log(level,"{0} server-{1} {2} ",
                  new Object[]{sessionId, counterPartyId, message});
         } else {
            logger.log(level,"{0} server {1} ",
                  new Object[]{sessionId, message});
         }
      }
   }

   public final void logFormatted(
         final Level level,
         final String text,
         final Object parameter){
      if(logger.isLoggable(level)){
         // Formats with MessageFormat only when the level is enabled, then goes through log, which
         // adds the session id and counterparty.
         log(level, MessageFormat.format(text, parameter));
      }
   }

   public final void logError(final Level level, final String text, final Throwable t){
      if(logger.isLoggable(level)){
         // Produces ":text throwable" using the throwable's toString; no stack trace is logged.
         String formatted = MessageFormat.format(":{0} {1}",text,t);
         log(level,formatted);
      }
   }

   /**
    * Unlike write, this routes no ack and does not destroy the session when the context is
    * missing.
    */
   public final void writeRaw(final String data){
      if(context != null) {
         context.writeAndFlush(data,context.voidPromise());
      }
   }

   @Override
   public int hashCode(){
      return Objects.hash(sessionId);
   }

   @Override
   public boolean equals(Object other){
      if(this == other){
         return true;
      }
      if (other == null || this.getClass() != other.getClass()){
         return false;
      }
      ServerSession that = (ServerSession) other;
      return sessionId == that.sessionId;
   }

   @Override
   public boolean isConnected(){
      // True only while a context is held and its channel is active.
      return context != null && context.channel().isActive();
   }

   @Override
   public long getSessionId(){
      return sessionId;
   }

   @Override
   public InetAddress getLocalAddress(){
      return localAddress;
   }

   @Override
   public InetAddress getRemoteAddress(){
      return remoteAddress;
   }
}
