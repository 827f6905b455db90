package app.salutation;

import app.dispatch.Message;
import app.dispatch.RelayPacket;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import app.messaging.ConversationId;
import app.model2.EventConsumer;
import app.video.events.EventTaskRunnable;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.text.MessageFormat;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Salutes one endpoint: connects to its salutation server on each of its addresses (TCP 42421,
 * IPv6 42431), sends a requestRelationship to the null peer and waits for the reply, which
 * EventTaskRunnable (kind 11) checks. "-\n" means this federation is an outcast there, "*\n" that
 * the request went to the wrong endpoint.
 */
@io.netty.channel.ChannelHandler.Sharable
public final class SalutationClient extends SimpleChannelInboundHandler<Object> {
  public static final Logger logger = Logger.getLogger(SalutationClient.class.getSimpleName());

  public final Signet signet;
  public final EndpointID peerId;
  public final boolean forced;
  public final ConversationId conversationId;
  public final CopyOnWriteArrayList<ChannelFuture> contexts = new CopyOnWriteArrayList<>();
  public final CopyOnWriteArrayList<ChannelFuture> pendingFutures = contexts;
  public ChannelHandlerContext context;
  public volatile boolean completed;
  public volatile boolean outcasted;

  public SalutationClient(Signet signet, boolean forced, ConversationId conversationId) {
    this.signet = signet;
    this.peerId = signet.endpointId;
    this.forced = forced;
    this.conversationId = conversationId;
  }

  public void connect() {
    signet.getAddresses().forEach(new EventConsumer(this));
  }

  @Override
  public void channelActive(ChannelHandlerContext context) {
    if (completed || outcasted) {
      context.close();
      return;
    }
    this.context = context;
    final NodeSettings self = EndpointManager.getSelf();
    Message request = new Message(Message.Command.requestRelationship);
    request.endpoint = self;
    request.thread = conversationId;
    request.conversationId = conversationId;
    request.forced = forced;
    context.writeAndFlush(new RelayPacket(self.identity.endpointId, SalutationServerHandler.nullPeer, signet,
        request.toString()).toString()); // one line: RelayPacket.toString ends it
    log(Level.FINE, "Sent relationship request");
  }

  @Override
  public void channelRead0(ChannelHandlerContext chx, Object packet) {
    String text = (String) packet;
    if ("-\n".equals(text) || "-".equals(text)) {
      outcasted = true;
      log(Level.FINE, "Rejected as an outcast");
      chx.close();
    } else if ("*\n".equals(text) || "*".equals(text)) {
      log(Level.FINE, "Rejected: wrong endpoint");
      chx.close();
    } else if (!".".equals(text)) {
      Transporter.Holder.INSTANCE.extraGroup.execute(new EventTaskRunnable(this, text));
    }
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext chx, Throwable throwable) {
    log(Level.FINE, "Salutation failed: " + throwable);
    chx.close();
  }

  /**
   * The peer answered: the relationship now goes on through the engine (the peer's federation is
   * asked for the full relationship, within the conversation if one was named).
   */
  public void sendRelationshipRequest() {
    if (context != null) {
      context.close();
    }
    for (ChannelFuture future : contexts) {
      future.channel().close();
    }
    NodeSettings peer = EndpointManager.getEndpoint(peerId);
    if (peer != null) {
      Navigator.INSTANCE.addToCommunity(peer, conversationId);
    }
  }

  public void log(Level level, String message) {
    if (logger.isLoggable(level)) {
      logger.log(level, "salute-{0} {1}", new Object[] {peerId, message});
    }
  }

  public void logMessage(Level level, String text, Object parameter) {
    if (logger.isLoggable(level)) {
      log(level, MessageFormat.format(text, parameter));
    }
  }
}
