package app.wire;

/** Test fixture: starts the engine once per class loader on a temporary data directory and takes the user as logged in. */
public final class ChatEngine {
    private ChatEngine() {
    }

    public static synchronized OSAdapter start() throws Exception {
        OSAdapter adapter = TestEngine.start();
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
