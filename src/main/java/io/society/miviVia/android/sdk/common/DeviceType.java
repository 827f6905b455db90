/*
 * Fixed set of device kinds, with unknown as the catch-all value.
 */
package io.society.miviVia.android.sdk.common;

public enum DeviceType {
    phone,
    tablet,
    desktop,
    laptop,
    watch,
    tv,
    car,
    unknown
}
