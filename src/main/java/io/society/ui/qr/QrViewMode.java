/*
 * Two QR view modes, FULL and VIEW, with no fields or behaviour.
 */
package io.society.ui.qr;

public enum QrViewMode {
    FULL, VIEW;

    private QrViewMode() {
    }
}
