/*
 * Reacts to a completed Netty future by logging the result and, for a successful server start,
 * recording it on the Transporter. The int passed with a Transporter picks the IPv4 server (0) or
 * the IPv6 server (1). The InetAddress constructor sets kind 2 for a load balancer connection,
 * which only logs. A Transporter with any other int also falls to that logging branch.
 */
package app.dispatch;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetAddress;
import java.util.logging.Level;

public final class ServerStartListener implements GenericFutureListener {
    public final Object target;
    public final int kind;

    public ServerStartListener(final Transporter target, final int i) {
        this.kind = i;
        this.target = target;
    }

    public ServerStartListener(final InetAddress a) {
        this.kind = 2;
        this.target = a;
    }

    @Override
    public void operationComplete(Future f) {
        switch (kind) {
            case 0: {
                // serversRunning becomes true when either address family starts and is never reset
                // to false here, so a failed start of the other family leaves it set.
                if (f.isSuccess()) {
                    Transporter.logger.log(Level.FINER, "IPv4 MiviVia Server Running");
                    // mark the server as started
                    ((Transporter) target).serversRunning = true;
                } else
                    Transporter.logger.log(Level.SEVERE, "IPv4 Failed to start MiviVia Server");
                break;
            }
            case 1: {
                if (f.isSuccess()) {
                    Transporter.logger.log(Level.FINER, "IPv6 MiviVia Server Running");
                    // mark the server as started
                    ((Transporter) target).serversRunning = true;
                } else
                    Transporter.logger.log(Level.SEVERE, "IPv6 Failed to start MiviVia Server");
                break;
            }
            default: {
                if (f.isSuccess())
                    Transporter.logger.log(Level.FINER, "Connected to load balancer port at {0}", target);
                else
                    Transporter.logger.log(Level.FINER, "Failed to connect to load balancer port at {0}", target);
                break;
            }
        }
    }
}
