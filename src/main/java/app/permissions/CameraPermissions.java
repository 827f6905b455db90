/*
 * Permission sets for the camera screens to request: camera with audio recording, or camera alone.
 */
package app.permissions;

import android.Manifest;

/**
 * Permissions the camera screens need.
 */
public final class CameraPermissions {

    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    public static final String[] CAMERA_PERMISSION = {
            Manifest.permission.CAMERA};

}
