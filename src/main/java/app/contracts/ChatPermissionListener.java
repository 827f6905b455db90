/*
 * Dexter permission callback for the scan screen. A grant starts scanning and a denial shows the
 * rationale, both through the ScanContract's finisher.
 */
package app.contracts;

import app.contract.ScannerView;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import io.society.contracts.ScanContract;

public final class ChatPermissionListener extends BasePermissionListener {

    public final ScanContract contract;

    public ChatPermissionListener(ScanContract scanContract) {

        contract = scanContract;
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {

        // The base class handler runs first in both callbacks, and the screen is touched only
        // afterwards.
        super.onPermissionDenied(permissionDeniedResponse);

        ScannerView finisher = contract.finisher;

        // A null finisher means the outcome is dropped without any screen change, here and on
        // grant.
        if(finisher != null) {

            finisher.showPermissionRationale();
        }
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {

        super.onPermissionGranted(permissionGrantedResponse);

        ScannerView finisher = contract.finisher;

        if(finisher != null) {

            finisher.startScanning();
        }
    }
}
