package app.dispatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Test fixture: a core node (replicator or mcp) started as the README starts one, by
 * app.wire.NodeMain in a JVM of its own, on its own loopback address, with the names of
 * build/test-hosts. Close it after the test: the process ends.
 */
public final class CoreNode implements AutoCloseable {

    public static final String PASSWORD = "core-vault-7-password";

    private final Process process;
    /** The node's endpoint id, as its start line tells it. */
    public final String endpointId;

    public CoreNode(String role, String address, String coreName) throws Exception {
        File dataDir = Files.createTempDirectory(role).toFile();
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djdk.net.hosts.file=" + new File("build/test-hosts").getAbsolutePath(),
                "-Dsociety.address=" + address, "-cp", classPath, "app.wire.NodeMain", role, dataDir.getPath(), coreName);
        builder.environment().put("SOCIETY_VAULT_PASSWORD", PASSWORD);
        builder.redirectErrorStream(true);
        process = builder.start();
        CompletableFuture<String> started = new CompletableFuture<>();
        Thread output = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    if (line.startsWith(role + " ") && line.endsWith(" started")) {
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
            throw e;
        }
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        if (!process.waitFor(10, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
    }
}
