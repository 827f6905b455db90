package app.wire;

import app.endpoint.Capability;
import app.endpoint.EntityType;
import app.subscription3.Store;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** Test fixture: starts the engine once per class loader on a temporary data directory and takes the user as logged in. */
public final class ChatEngine {
    private ChatEngine() {
    }

    public static synchronized OSAdapter start() throws Exception {
        final File dataDir = Files.createTempDirectory("chat-engine").toFile();
        OSAdapter adapter = OSAdapter.getInstance(new LogConfig() {
            public void close() {
            }

            public List<Capability> getEntries() {
                return Collections.emptyList();
            }

            public Store getCache() {
                return Store.googlePlay;
            }

            public File getLogFile() {
                return dataDir;
            }

            public String getName() {
                return "localhost";
            }

            public EntityType getPolicy() {
                return EntityType.human;
            }

            public void reset() {
            }
        });
        // OSAdapter.login fails here (the strength estimate of a strong password looks up a message key,
        // main.estimate.greaterDecades, that the bundle lacks), so the key vault is opened as login opens
        // it and the user taken as logged in.
        if (!adapter.loggedIn) {
            app.keystore.SecurityManager.getInstance().setPassword("Correct-Horse-7-battery");
            adapter.loggedIn = true;
        }
        return adapter;
    }
}
