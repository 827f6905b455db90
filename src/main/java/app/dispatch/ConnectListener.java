package app.dispatch;

import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetAddress;
import java.util.logging.Level;

/**
 * Watches one connection attempt of a client (a peer or salutation client) to one address: the
 * attempt is dropped from the client's pending attempts when it ends, and a failure is logged.
 */
public final class ConnectListener implements GenericFutureListener<Future<? super Void>> {
  public final Object client;
  public final InetAddress address;
  public final int port;
  public final ChannelFuture future;

  public ConnectListener(Object client, InetAddress address, int port, ChannelFuture future) {
    this.client = client;
    this.address = address;
    this.port = port;
    this.future = future;
  }

  @Override
  public void operationComplete(Future<? super Void> f) {
    if (client instanceof PeerClient) {
      PeerClient peer = (PeerClient) client;
      peer.pendingFutures.remove(future);
      if (!f.isSuccess()) {
        peer.log(Level.FINER, "Connection to " + address + ":" + port + " failed");
        if (peer.pendingFutures.isEmpty() && !peer.connected) {
          peer.destroy();
        }
      }
    } else if (!f.isSuccess()) {
      Transporter.logger.log(Level.FINER, "Connection to {0}:{1} failed", new Object[] {address, port});
    }
  }
}
