package app.contract;

import app.events.ConnectionCallbacks;

/**
 * The signet customizer's view (SignetCustomizerFragment): extends ConnectionCallbacks; the
 * signals carry no data, only the state to show.
 */
public interface SearchView2 extends ConnectionCallbacks {

    /** A saved custom signet exists: the clear-background button shows. */
    void initClearBackgroundButton();

    void hideClearBackground();

    /** A new temporary QR was saved: the picked images are dropped and the temporary QR shown. */
    void clearTempQrFile();
}
