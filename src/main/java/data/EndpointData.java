package data;

import java.io.File;

/**
 * The endpoint records that the engine keeps under its data directory (EndpointManager: one file
 * per endpoint under "endpoints", the federation journal and the endpoints' metadata). The splash
 * screen clears them when an onboarding was left unfinished, so the next one starts afresh.
 */
public final class EndpointData {
    private EndpointData() {
    }

    /** Deletes the endpoint records under the engine's data directory; the vault stays. */
    public static void clear(File dataDirectory) {
        if (dataDirectory == null) {
            return;
        }
        delete(new File(dataDirectory, "endpoints"));
        delete(new File(dataDirectory, "federationJournal"));
        delete(new File(dataDirectory, "endpointMetaData"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
