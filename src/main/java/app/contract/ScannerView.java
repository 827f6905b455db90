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
}
