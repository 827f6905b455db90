package app.wire;

/** Test fixture: starts the engine once per class loader on a temporary data directory and logs the user in. */
public final class ChatEngine {
    private ChatEngine() {
    }

    public static synchronized OSAdapter start() throws Exception {
        OSAdapter adapter = TestEngine.start();
        if (!adapter.loggedIn) {
            if (adapter.login("Correct-Horse-7-battery") == app.keystore.HackTimeUnit.fail) {
                throw new IllegalStateException("login failed");
            }
        }
        return adapter;
    }
}
