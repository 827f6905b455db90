/*
 * Logs at FINER whether a Netty connect to the discovery port succeeded or failed and takes no
 * other action; having no state, its single INSTANCE can be shared.
 */
package app.dispatch;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.logging.Level;

public final class McpDiscoveryListener implements GenericFutureListener {
    public static final McpDiscoveryListener INSTANCE = new McpDiscoveryListener();

    @Override
    public void operationComplete(Future f) {
        if (f.isSuccess())
            Transporter.logger.log(Level.FINER, "Connected to MCP discovery port");
        else
            Transporter.logger.log(Level.FINER, "Failed to connect to MCP discovery port");
    }
}
