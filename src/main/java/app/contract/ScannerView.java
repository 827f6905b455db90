package app.contract;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Extends the ZXing result handler, so implementers also receive decoded scan results.
 */
public interface ScannerView extends ZXingScannerView.ResultHandler {

    void startScanning();

    void stopScanning();

    void showPermissionRationale();

    void requestCameraPermission();

    void showInvalidCode();

    /** Leaves the scanner for the add-connection screen (a code that is no QR code). */
    void openAddConnection();

    /** Stops the camera when the scanner is left. */
    void stopCamera();

    /** Sets the scanner up for QR codes and starts the camera. */
    void setupScanner();

    /** Tells that a scanned code holds no usable signet. */
    void showInvalidSignet();

    /** ScanContract's name for starting over after a code that led nowhere. */
    default void restartScanning() {
        startScanning();
    }
}
