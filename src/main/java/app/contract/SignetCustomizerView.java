package app.contract;

import app.events.ConnectionCallbacks;

/**
 * The signet customizer's view (SignetCustomizerFragment): extends ConnectionCallbacks; the
 * signals carry no data, only the state to show.
 */
public interface SignetCustomizerView extends ConnectionCallbacks {

    /** A saved custom signet exists: the clear-background button shows. */
    void initClearBackgroundButton();

    void hideClearBackground();

    /** A new temporary QR was saved: the picked images are dropped and the temporary QR shown. */
    void clearTempQrFile();

    /** Clears the signet's background (the confirmed clear-background dialog). */
    void prepareQrFile();

    /** Labels the clear-background button (ClearCurrentSignetCoroutine). */
    void setClearButtonText(String text);

    /** Saving the QR starts (SaveTempQrCoroutine): the screen shows that it is busy. */
    default void onCleared() {
        onIdle();
    }

    /** A step is done (ClearCurrentSignetCoroutine, ShouldShowClearButtonCoroutine): the busy state ends. */
    default void clearState() {
        onOpen();
    }
}
