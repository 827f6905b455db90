package app.wire;

import app.endpoint.Capability;
import app.endpoint.EntityType;
import app.subscription3.Store;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** Starts the engine of this test JVM once, on a phone (human role) with its files in a temp dir. */
public final class TestEngine {

    private TestEngine() {
    }

    public static OSAdapter start() throws Exception {
        return start(Files.createTempDirectory("engine").toFile(), "localhost");
    }

    /** The engine of a phone with its files in dataDir, looking the core up under coreName (PhoneNode's too). */
    public static OSAdapter start(final File dataDir, final String coreName) {
        return OSAdapter.getInstance(new LogConfig() {
            public void close() {
            }

            public List<Capability> getCapabilities() {
                return Collections.emptyList();
            }

            public Store getCache() {
                return Store.googlePlay;
            }

            public File getDataDirectory() {
                return dataDir;
            }

            public String getHostName() {
                return coreName;
            }

            public EntityType getRole() {
                return EntityType.human;
            }

            public void reset() {
            }
        });
    }

    /** The engine with the user logged in (the vault is made on the first login). */
    public static OSAdapter loggedIn() throws Exception {
        OSAdapter engine = start();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
        return engine;
    }
}
