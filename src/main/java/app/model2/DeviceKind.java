/*
 * Device categories whose names key the per-device counts of a usage record.
 */
package app.model2;

public enum DeviceKind {
    miviViaDefault,
    iOSApple,
    iOSMiviVia,
    desktopOSX,
    desktopWindows,
    desktopLinux,
    androidGoogle,
    androidMiviVia,
    afghanistan,;
}
