package app.contract;

import app.events.ConnectionCallbacks;
import app.settings.SecureQRFile;

/**
 * Extends ConnectionCallbacks and adds only the display of a SecureQRFile.
 */
public interface SignetView extends ConnectionCallbacks {

    void showQrFile(SecureQRFile secureQRFile);

    /** The name the profile's signet screen renders a QR file under; by default it shows it. */
    default void renderSignetState(SecureQRFile secureQRFile) {
        showQrFile(secureQRFile);
    }
}
