/*
 * Netty future listener that logs a server stop once the watched future completes; the two shared
 * instances differ only by kind, which picks the message and logger.
 */
package app.dispatch;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.logging.Level;

/**
 * Logs that the IPv6 or the IPv4 server has stopped.
 */
public final class ServerStopListener implements GenericFutureListener<Future<? super Void>> {
    public static final ServerStopListener IPV6_SERVER = new ServerStopListener(0);
    public static final ServerStopListener IPV4_SERVER = new ServerStopListener(1);

    /**
     * Kind 0 logs the IPv6 message on the Transporter logger; any other value takes the IPv4
     * message on the salutation logger.
     */
    public final int serverKind;

    public ServerStopListener(int k) {
        this.serverKind = k;
    }

    /**
     * The future is not inspected, so success, failure and cancellation all log the same line.
     */
    @Override
    public void operationComplete(Future<? super Void> future) {
        switch (this.serverKind) {
        case 0:
            Transporter.logger.log(Level.FINER, "IPv6 MiviVia Server Stopped");
            break;
        default:
            app.salutation.Navigator.logger.log(Level.FINE, "IPv4 Salutation Server Stopped");
            break;

        }
    }
}
