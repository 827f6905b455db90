package app.dispatch;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.endpoint.EndpointManager;
import app.endpoint.FieldSetter;
import app.endpoint.NodeSettings;
import app.keystore.HackTimeUnit;
import app.text.JsonObject;
import app.wire.OSAdapter;
import io.society.SocietyApplication;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/**
 * Test fixture: a core node (replicator or mcp) started as the README starts one, by
 * app.wire.NodeMain in a JVM of its own, on its own loopback address, with the names of
 * build/test-hosts; or, the same way, another user's phone (app.wire.PhoneNode). Close it after
 * the test: the process ends.
 */
public final class CoreNode implements AutoCloseable {

    public static final String PASSWORD = "core-vault-7-password";

    private final Process process;
    /** The node's endpoint id, as its start line tells it. */
    public final String endpointId;
    /** A phone's record (its NodeSettings as JSON), as its start line tells it. */
    public volatile String record;
    /** A phone's invites held for the user when it started ("none" without a conversation agent). */
    public volatile String pending;
    /** The conversations a phone was invited to since, as it tells them. */
    public final java.util.concurrent.BlockingQueue<String> invites = new java.util.concurrent.LinkedBlockingQueue<>();
    /** The node's output lines after its start line. */
    public final java.util.concurrent.BlockingQueue<String> lines = new java.util.concurrent.LinkedBlockingQueue<>();

    public CoreNode(String role, String address, String coreName) throws Exception {
        this("app.wire.NodeMain", role, address, coreName);
    }

    /** A node of the given main class: NodeMain (role, data directory, name) or a test's PhoneNode (data directory, e-mail). */
    public CoreNode(String mainClass, String role, String address, String argument) throws Exception {
        this(mainClass, role, address, argument, Files.createTempDirectory(role).toFile());
    }

    /** The node on the given data directory: started again there, it is the same node restarted. */
    public CoreNode(String mainClass, String role, String address, String argument, File dataDir) throws Exception {
        lockMachine();
        awaitFree(address);
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djdk.net.hosts.file=" + new File("build/test-hosts").getAbsolutePath(),
                "-Dsociety.address=" + address,
                "-cp", classPath, mainClass, dataDir.getPath(), argument);
        if (mainClass.endsWith("NodeMain")) {
            builder.command().add(builder.command().size() - 2, role);
        }
        builder.environment().put("SOCIETY_VAULT_PASSWORD", PASSWORD);
        builder.redirectErrorStream(true);
        process = builder.start();
        CompletableFuture<String> started = new CompletableFuture<>();
        Thread output = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    if (line.startsWith(role + " ") && line.contains(" pending ")) {
                        pending = line.substring(line.indexOf(" pending ") + 9);
                    }
                    if (line.startsWith(role + " ") && line.contains(" invited ")) {
                        invites.add(line.substring(line.indexOf(" invited ") + 9));
                    }
                    this.lines.offer(line);
                    if (line.startsWith(role + " ") && line.contains(" started ")) {
                        record = line.substring(line.indexOf(" started ") + 9);
                    }
                    if (line.startsWith(role + " ") && (line.endsWith(" started") || record != null)) {
                        started.complete(line.split(" ")[1]);
                    }
                }
            } catch (Exception e) {
                started.completeExceptionally(e);
            }
            started.completeExceptionally(new IllegalStateException(role + " ended before it started"));
        }, role + " output");
        output.setDaemon(true);
        output.start();
        try {
            endpointId = started.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            process.destroyForcibly();
            unlockMachine();
            throw e;
        }
    }

    private static java.nio.channels.FileChannel machineLock;
    private static int running;
    private boolean closed;

    /**
     * Builds run side by side on this machine and their nodes take the same loopback addresses: one
     * build's nodes at a time, a lock file held while any node of this test JVM runs.
     */
    private static synchronized void lockMachine() throws Exception {
        if (running++ == 0) {
            machineLock = java.nio.channels.FileChannel.open(
                    new File(System.getProperty("java.io.tmpdir"), "society-core-nodes.lock").toPath(),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE);
            machineLock.lock();
        }
    }

    private static synchronized void unlockMachine() throws Exception {
        if (--running == 0) {
            machineLock.close();
        }
    }

    /**
     * Builds run side by side on this machine: another build's node may still hold this address's peer
     * port for a while; its nodes are stopped at the end of its test.
     */
    private static void awaitFree(String address) throws Exception {
        for (int wait = 0; ; wait++) { // up to 2 minutes
            try (java.net.ServerSocket probe = new java.net.ServerSocket(42420, 1, java.net.InetAddress.getByName(address))) {
                return;
            } catch (java.net.BindException inUse) {
                if (wait == 240) {
                    throw inUse;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Tells a phone of an endpoint (its record), as a relationship leaves it known. */
    public void know(String record) throws Exception {
        process.getOutputStream().write((record + "\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().flush();
    }

    @Override
    public void close() throws Exception {
        if (closed) {
            return;
        }
        closed = true;
        process.destroy();
        if (!process.waitFor(10, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
        unlockMachine();
    }

    /**
     * The real app's user logs in (the vault is made at the first login) with the e-mail onboarding stores, on the
     * phone's own address here (127.0.0.3); the network settles (the connection manager's re-check). onVisible then
     * takes it online (the navigator policy: coreOnly, connections only through the core) and it discovers the core.
     */
    public static SocietyApplication login(String password, String email) {
        System.setProperty("society.address", "127.0.0.3");
        assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login(password));
        EndpointManager.updateSelf(null, Collections.singletonList(email), null, null, null, null);
        NetworkMonitor.Holder.INSTANCE.reevaluateNetwork();
        return (SocietyApplication) RuntimeEnvironment.getApplication();
    }

    /** The app goes offline again at the end of a test. */
    public static void offline() {
        ((SocietyApplication) RuntimeEnvironment.getApplication()).onHidden();
        Navigator.getInstance().setPolicy(ConnectivityMode.offLine);
        System.clearProperty("society.address");
    }

    /** This node's phone becomes a connection: each phone now knows the other's record, as a salutation leaves it. */
    public NodeSettings connect() throws Exception {
        NodeSettings phone = phone();
        know(EndpointManager.getSelf().toJson().toString());
        EndpointManager.applyEndpoint(phone);
        return phone;
    }

    /** A phone's record, as its start line tells it. */
    public NodeSettings phone() {
        JsonObject json = new JsonObject(record);
        NodeSettings phone = new NodeSettings();
        json.keySet().forEach(new FieldSetter(json, phone, 0));
        return phone;
    }

    /** Idles the main looper until the condition holds (30 s at most), then asserts it. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
