package app.wire;

import app.dispatch.ConnectivityMode;
import app.dispatch.Navigator;
import app.dispatch.NetworkMonitor;
import app.dispatch.Transporter;
import app.endpoint.Capability;
import app.endpoint.EntityType;
import app.keystore.HackTimeUnit;
import app.subscription3.Store;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Starts a node of the given role (replicator or mcp) on a plain JVM: this class is the JVM's
 * platform adapter (what AndroidOsAdapter is on a phone: role, data directory, the core's host
 * name), the node logs in with the vault password of the setting SOCIETY_VAULT_PASSWORD and goes
 * online with its Transporter servers. Arguments: role, data directory, and the host name under
 * which it looks the core up (a replicator: its MCP), backend.example by default. The address it
 * serves on is the setting society.address (Transporter.serviceAddress).
 */
public final class NodeMain implements LogConfig {

    public final EntityType role;
    public final File dataDir;
    public final String coreName;

    public NodeMain(EntityType role, File dataDir, String coreName) {
        this.role = role;
        this.dataDir = dataDir;
        this.coreName = coreName;
    }

    public static void main(String[] args) throws Exception {
        final String password = System.getenv("SOCIETY_VAULT_PASSWORD");
        if (args.length < 2 || password == null || password.isEmpty()) {
            System.err.println("usage: SOCIETY_VAULT_PASSWORD=... java [-Dsociety.address=127.0.0.2] app.wire.NodeMain"
                    + " replicator|mcp <data directory> [core host name]");
            System.exit(2);
        }
        final NodeMain node = new NodeMain(EntityType.valueOf(args[0]), new File(args[1]),
                args.length > 2 ? args[2] : "backend.example");
        node.dataDir.mkdirs();
        final OSAdapter engine = OSAdapter.getInstance(node);
        if (HackTimeUnit.fail.equals(engine.login(password))) {
            System.err.println("The vault password does not open " + node.dataDir);
            System.exit(1);
        }
        NetworkMonitor.Holder.INSTANCE.reevaluateNetwork();
        final Transporter transporter = Transporter.Holder.INSTANCE;
        // Its core servers bind first (PeerWorkerTask kind 0), then the policy takes it online.
        for (int wait = 0; wait < 1000 && !(transporter.enabled && transporter.serversRunning); wait++) {
            Thread.sleep(10);
        }
        Navigator.getInstance().setPolicy(ConnectivityMode.unrestricted);
        // Online, a replicator looks for its MCP (at once, then every 3 s) and drops the phones' lookups until it
        // is linked: it tells it started once linked, or after 10 s with no MCP found.
        for (int wait = 0; wait < 1000 && transporter.isReplicator && !transporter.isMcpConnected(); wait++) {
            Thread.sleep(10);
        }
        System.out.println(node.role + " " + transporter.localEndpointId + " started");
    }

    public void close() {
        System.exit(0);
    }

    public List<Capability> getCapabilities() {
        return Collections.emptyList();
    }

    public Store getCache() {
        return Store.none;
    }

    public File getDataDirectory() {
        return dataDir;
    }

    public String getHostName() {
        return coreName;
    }

    public EntityType getRole() {
        return role;
    }

    public void reset() {
        System.err.println("A newer version of the node is required");
    }
}
