package app.dispatch;

import app.endpoint.EndpointManager;
import app.endpoint.FieldSetter;
import app.endpoint.NodeSettings;
import app.salutation.SalutationServerHandler;
import app.text.JsonObject;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;

import java.util.logging.Level;

/**
 * Sets up each accepted connection as one JSON line per frame, handled by the server of its kind:
 * 0 salutation (relationship requests), 1 peer sessions, 2 discovery (a replicator or the MCP
 * answering who it is).
 */
public final class ServerChannelInitializer extends ChannelInitializer<SocketChannel> {
  public static final int SALUTATION = 0;
  public static final int PEER = 1;
  public static final int DISCOVERY = 2;

  public final Transporter server;
  public final int type;

  public ServerChannelInitializer(Transporter server, int type) {
    this.server = server;
    this.type = type;
  }

  @Override
  public void initChannel(SocketChannel channel) {
    final ChannelPipeline pipeline = channel.pipeline();
    pipeline.addLast("json", new LineBasedFrameDecoder(Timeouts.MAX_FRAME_LENGTH));
    pipeline.addLast(Transporter.stringDecoder);
    pipeline.addLast(Transporter.stringEncoder);
    switch (type) {
      case SALUTATION:
        pipeline.addLast(new SalutationServerHandler());
        break;
      case PEER:
        pipeline.addLast(new ServerSession());
        break;
      default:
        pipeline.addLast(new DiscoveryServer());
        break;
    }
  }

  /**
   * Answers a discovery: stores the endpoint that introduced itself and answers with this node's
   * endpoint, which the caller then connects to as a peer.
   */
  public static final class DiscoveryServer extends SimpleChannelInboundHandler<Object> {
    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object packet) {
      try {
        final JsonObject json = new JsonObject((String) packet);
        final NodeSettings caller = new NodeSettings();
        json.keySet().forEach(new FieldSetter(json, caller, 0));
        if (EndpointManager.isOutcast(caller.identity.federationId)) {
          ctx.writeAndFlush("-\n");
        } else {
          EndpointManager.applyEndpoint(caller);
          // Its forwarding entry, so that its peer session (DispatchTask kind 9) finds one; the
          // caller connects, this side only accepts.
          final Transporter hub = Transporter.Holder.INSTANCE;
          hub.fibEntries.computeIfAbsent(caller.identity.endpointId, new ConnectionFactory(hub, caller));
          hub.fibDispatchers.computeIfAbsent(caller.identity.endpointId,
              new app.transfer.DispatcherAssigner(hub, caller, caller.identity.endpointId));
          ctx.writeAndFlush(EndpointManager.getSelf().toJson().toString() + "\n");
        }
      } catch (Exception ex) {
        Transporter.logger.log(Level.FINE, "Malformed discovery request", ex);
      }
      ctx.close();
    }
  }
}
