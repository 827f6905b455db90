package app.contract;

import app.events.ConnectionCallbacks;
import app.settings.SecureQRFile;

/**
 * Extends ConnectionCallbacks and adds only the display of a SecureQRFile.
 */
public interface ImageView2 extends ConnectionCallbacks {

    void showQrFile(SecureQRFile secureQRFile);
}
