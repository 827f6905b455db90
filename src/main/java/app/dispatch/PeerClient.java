package app.dispatch;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.model2.EventConsumer;
import app.text.JsonObject;
import app.util2.AppUtils;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The client side of a peer session (the counterpart of ServerSession): connects to the peer on
 * each of its usable addresses (TCP 42420, IPv6 42430), sends the connect command on the first
 * connection that opens and, once the peer answers with its own connect, hands every further line
 * to the classifier. "*" (zombie) and "-" (outcast) answers end the session.
 */
@io.netty.channel.ChannelHandler.Sharable
public final class PeerClient extends SimpleChannelInboundHandler<Object> implements Session {
  public static final Logger logger = Logger.getLogger(PeerClient.class.getSimpleName());

  public final Transporter server;
  public final EndpointID counterPartyId;
  public final ConnectParams parameters;
  public final long sessionId = AppUtils.nextSequence();
  public final CopyOnWriteArrayList<ChannelFuture> pendingFutures = new CopyOnWriteArrayList<>();
  public volatile ChannelHandlerContext context;
  public volatile boolean connected;
  public volatile boolean destroyed;

  public PeerClient(Transporter server, EndpointID counterPartyId, ConnectParams parameters) {
    this.server = server;
    this.counterPartyId = counterPartyId;
    this.parameters = parameters;
  }

  /**
   * Starts one connection attempt per address.
   */
  public void connect(List<InetAddress> addresses) {
    if (addresses.isEmpty()) {
      destroy();
      return;
    }
    addresses.forEach(new EventConsumer(this));
  }

  @Override
  public synchronized void channelActive(ChannelHandlerContext ctx) {
    if (destroyed || context != null) {
      // another address answered first
      ctx.close();
      return;
    }
    context = ctx;
    for (ChannelFuture future : pendingFutures) {
      if (future.channel() != ctx.channel()) {
        future.channel().close();
      }
    }
    final NodeSettings peer = EndpointManager.getEndpoint(counterPartyId);
    if (peer == null) {
      destroy();
      return;
    }
    log(Level.FINER, "Sending connect command");
    writeRaw(new RelayPacket(EndpointManager.getSelfId(), counterPartyId, peer.identity,
        Message.newConnect(parameters, false).toString()).toString());
  }

  @Override
  public void channelRead0(ChannelHandlerContext ctx, Object packet) {
    final String line = (String) packet;
    if (destroyed) {
      ctx.close();
      return;
    }
    if (".".equals(line)) {
      writeRaw("."); // the answer to the server's keep-alive dot, which its reader waits for
      return;
    }
    if ("*".equals(line) || "-".equals(line)) {
      log(Level.INFO, "*".equals(line) ? "Rejected as a zombie" : "Rejected as an outcast");
      destroy();
      return;
    }
    if (!connected) {
      final Envelope reply = RelayPacket.fromJson(new JsonObject(line)).decrypt();
      if (reply == null || !Message.Command.connect.equals(reply.command.command)) {
        log(Level.WARNING, "Unexpected answer to connect");
        destroy();
        return;
      }
      connected = true;
      log(Level.FINER, "Connected");
      server.routeFibEntry(new FibEvent(counterPartyId, FibEvent.EventType.clientConnected, this,
          reply.command.connectParams));
      return;
    }
    server.classifierQueue.offer(new PacketContainer(counterPartyId, this, line));
  }

  @Override
  public void channelWritabilityChanged(ChannelHandlerContext ctx) {
    if (ctx.channel().isWritable() && !destroyed) {
      server.routeFibEntry(FibEvent.newAck(counterPartyId, this));
    }
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable throwable) {
    log(Level.WARNING, "Fault in client session: " + throwable);
    destroy();
  }

  @Override
  public void channelInactive(ChannelHandlerContext ctx) {
    if (ctx == context) {
      destroy();
    }
  }

  @Override
  public synchronized void destroy() {
    if (!destroyed) {
      destroyed = true;
      connected = false;
      for (ChannelFuture future : pendingFutures) {
        future.channel().close();
      }
      if (context != null) {
        context.close();
      }
      server.routeFibEntry(new FibEvent(counterPartyId, FibEvent.EventType.clientFailed, this));
    }
  }

  public void writeRaw(String data) {
    final ChannelHandlerContext ctx = context;
    if (ctx != null) {
      ctx.writeAndFlush(data.endsWith("\n") ? data : data + "\n", ctx.voidPromise());
    }
  }

  @Override
  public void write(String data) {
    if (context == null) {
      destroy();
      return;
    }
    writeRaw(data);
    if (context.channel().isWritable()) {
      server.routeFibEntry(FibEvent.newAck(counterPartyId, this));
    }
  }

  @Override
  public void sendPacket(RelayPacket packet) {
    write(packet.toString());
  }

  @Override
  public EndpointID getCounterPartyId() {
    return counterPartyId;
  }

  @Override
  public ConnectionRole getType() {
    return ConnectionRole.client;
  }

  @Override
  public boolean isConnected() {
    return connected && !destroyed;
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

  public void log(Level level, String message) {
    if (logger.isLoggable(level)) {
      logger.log(level, "{0} client-{1} {2}", new Object[] {sessionId, counterPartyId, message});
    }
  }
}
