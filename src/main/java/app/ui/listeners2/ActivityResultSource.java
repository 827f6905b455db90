package app.ui.listeners2;

/**
 * Registers and unregisters activity result listeners.
 */
public interface ActivityResultSource {
    /**
     * Pairs with removeResultListener for the same listener instance.
     */
    void addResultListener(ActivityResultListener activityResultListener);

    /**
     * Counterpart of addResultListener; pass the same instance that was added.
     */
    void removeResultListener(ActivityResultListener activityResultListener);
}
