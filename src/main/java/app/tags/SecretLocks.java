package app.tags;

import app.wire.OSAdapter;

import java.io.File;

/** The tag store's directory under the data directory, and the lock its writers and the zeroizer hold. */
public final class SecretLocks {
    public static final Object lock = new Object();
    public static final File directory = new File(OSAdapter.getDataDirectory(), "tags");

    private SecretLocks() {
    }
}
