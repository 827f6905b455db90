package app.salutation;

import app.dispatch.ConnectionRole;
import app.dispatch.RelayPacket;
import app.dispatch.Session;
import app.dispatch.Timeouts;
import app.dispatch.Transporter;
import app.dispatch2.DispatchTask;
import app.endpoint.EndpointID;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.MessageFormat;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One inbound salutation (relationship request) connection on the salutation ports 42421/42431.
 * Each request line is handed to a DispatchTask (kind 10) off the event loop; the task answers
 * through write, or rejects with "-\n" (outcast) or "*\n" (zombie).
 */
public final class SalutationServerHandler extends SimpleChannelInboundHandler<Object> implements Session {
  public static final Logger log = Logger.getLogger(SalutationServerHandler.class.getSimpleName());
  /**
   * The destination of a request from a stranger, who knows no endpoint of this node yet.
   */
  public static final EndpointID nullPeer = new EndpointID(new UUID(0L, 0L));

  static final AtomicLong sequence = new AtomicLong();

  public final long sessionId = sequence.incrementAndGet();
  public ChannelHandlerContext context;
  public EndpointID peerId;
  public boolean destroyed;

  @Override
  public void channelActive(ChannelHandlerContext context) {
    this.context = context;
    // A timer placed first in the pipeline, as ServerSession does for its connect: the request is
    // awaited for Timeouts.connectTimeout seconds, and DispatchTask (kind 10) replaces this first
    // handler with the timer that waits for the user's accept.
    context.channel().pipeline().addFirst("timeToWaitForSalutation",
        new IdleStateHandler(Timeouts.connectTimeout, 0, 0, TimeUnit.SECONDS));
    logSession(Level.FINER, "Salutation channel active");
  }

  @Override
  public void channelRead0(ChannelHandlerContext chx, Object packet) {
    String text = (String) packet;
    if (destroyed) {
      chx.close();
      return;
    }
    if (".".equals(text)) {
      return;
    }
    Transporter.Holder.INSTANCE.extraGroup.submit(new DispatchTask(this, text, chx));
  }

  @Override
  public void userEventTriggered(ChannelHandlerContext context, Object evt) {
    if (evt instanceof IdleStateEvent) {
      logSession(Level.FINE, "Salutation timed out");
      destroy();
    }
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext chx, Throwable throwable) {
    logFault(Level.WARNING, "Fault in salutation session", throwable);
    destroy();
  }

  @Override
  public void channelInactive(ChannelHandlerContext chx) {
    destroy();
  }

  @Override
  public void write(String data) {
    if (context != null) {
      context.writeAndFlush(data.endsWith("\n") ? data : data + "\n");
    } else {
      destroy();
    }
  }

  @Override
  public void destroy() {
    if (!destroyed) {
      destroyed = true;
      if (context != null) {
        context.close();
      }
    }
  }

  @Override
  public EndpointID getCounterPartyId() {
    return peerId;
  }

  @Override
  public ConnectionRole getType() {
    return ConnectionRole.server;
  }

  @Override
  public void sendPacket(RelayPacket packet) {
    write(packet.toString());
  }

  @Override
  public boolean isConnected() {
    return !destroyed && context != null && context.channel().isActive();
  }

  @Override
  public long getSessionId() {
    return sessionId;
  }

  @Override
  public InetAddress getLocalAddress() {
    return context == null ? null : ((InetSocketAddress) context.channel().localAddress()).getAddress();
  }

  @Override
  public InetAddress getRemoteAddress() {
    return context == null ? null : ((InetSocketAddress) context.channel().remoteAddress()).getAddress();
  }

  public void logSession(Level level, String message) {
    if (log.isLoggable(level)) {
      log.log(level, "salutation-{0} {1}", new Object[] {peerId, message});
    }
  }

  public void logFormatted(Level level, String text, Object parameter) {
    if (log.isLoggable(level)) {
      logSession(level, MessageFormat.format(text, parameter));
    }
  }

  public void logFault(Level level, String text, Throwable t) {
    if (log.isLoggable(level)) {
      logSession(level, MessageFormat.format("{0} {1}", text, t));
    }
  }
}
