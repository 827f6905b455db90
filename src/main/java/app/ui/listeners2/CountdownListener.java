package app.ui.listeners2;

/**
 * Told by CountdownTimerView each time its countdown starts; the password recovery screen makes
 * a new code then.
 */
public interface CountdownListener {
    void generatePassword();

    /** The countdown starts: the listener makes its new value. */
    default void onStart() {
        generatePassword();
    }
}
