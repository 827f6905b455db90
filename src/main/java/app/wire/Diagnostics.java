package app.wire;

import app.dispatch.ChannelReceiver;
import app.dispatch.Navigator;
import app.dispatch.Transporter;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import java.util.List;

/**
 * The engine's state as a text, for a report the user sends (OSAdapter.diagnostics): the parts of
 * Transporter.writeDiagnosticReport that a phone has (no JVM management beans). Verbose adds a line
 * for each other endpoint and each peer session.
 */
public final class Diagnostics {
    public boolean verbose;

    public Diagnostics verbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    public String render() {
        StringBuilder out = new StringBuilder();
        Transporter transporter = Transporter.Holder.INSTANCE;
        out.append("endpoint = ").append(EndpointManager.getSelfId()).append('\n');
        out.append("Navigator policy = ").append(Navigator.getInstance().getPolicy()).append('\n');
        out.append("replicator connected = ").append(transporter.isReplicatorConnected()).append('\n');
        out.append("transactions = ").append(transporter.transactions.size()).append('\n');
        out.append("sessions = ").append(transporter.fibEntries.size()).append('\n');
        List<NodeSettings> others = EndpointManager.getOtherEndpointRecords();
        out.append("There are ").append(others.size()).append(" other endpoints\n");
        if (verbose) {
            for (NodeSettings node : others) {
                out.append("ep -> ").append(node.getEndpointId()).append(" type=").append(node.getType())
                    .append(" version=").append(node.getVersion()).append('\n');
            }
            for (ChannelReceiver entry : transporter.fibEntries.values()) {
                out.append(entry.getStatistics()).append('\n');
            }
        }
        return out.toString();
    }
}
