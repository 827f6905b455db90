/*
 * Callback that receives a single long each time the observed value changes.
 */
package app.chat3;

public interface LongValueCallback {
    void onValueChanged(long value);
}
