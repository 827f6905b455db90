/*
 * Logs at FINER that the IPv4 server has stopped when a Netty future completes, whether or not it
 * succeeded; it holds no state, so the shared INSTANCE serves any caller.
 */
package app.dispatch;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.logging.Level;

public final class Ipv4StopListener implements GenericFutureListener {
    public static final Ipv4StopListener INSTANCE = new Ipv4StopListener();

    @Override
    public void operationComplete(Future f) {
        Transporter.logger.log(Level.FINER, "IPv4 MiviVia Server Stopped");
    }
}
