/*
 * Callback that receives a piece of text as a CharSequence.
 */
package app.intent;

public interface CharSequenceCallback {
    void onText(CharSequence text);
}
