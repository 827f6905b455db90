/*
 * Base activity with runtime permission helpers: one tells whether a permission result array is
 * entirely granted, the other checks a set of permissions and can ask the system for just the ones
 * still denied. The answer to that request comes back through the platform permission callback
 * under the request code given here.
 */
package io.society.ui.common;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public abstract class SocietyPermissionsActivity extends SocietyActivity {

    public SocietyPermissionsActivity(int layoutId) {
        super(layoutId);
    }

    public final boolean allGranted(int[] grantResults) {
        var ret = true;
        for (int result : grantResults) {
            // The flag is overwritten on each result and the loop stops at the first denial; an
            // empty array returns true.
            ret = result == PackageManager.PERMISSION_GRANTED;
            if (!ret) {
                break;
            }
        }
        return ret;
    }

    public final boolean requestMissingPermissions(String[] permissions, boolean doRequest, int requestCode) {

        var permissionGranted = true;
        for (String permission : permissions) {
            permissionGranted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            if (!permissionGranted) {
                break;
            }
        }

        // A request is made only when something is missing and the caller asked for one; -1 is
        // rejected because the result could not be matched to the request.
        if (!permissionGranted && doRequest) {
            if (requestCode == -1) {
                throw new RuntimeException("Send request code in third parameter");
            }

            // Second pass keeps only the denied permissions; for camera granted and microphone
            // denied, only microphone is requested.
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                    missing.add(permission);
                }
            }
            String[] missingPermissions = new String[missing.size()];
            missing.toArray(missingPermissions);

            this.requestPermissions(missingPermissions, requestCode);
        }
        // Returns the state before any request, so false may mean a request is now waiting for the
        // user.
        return permissionGranted;
    }
}
